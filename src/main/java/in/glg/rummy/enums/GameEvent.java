/*
 * Connection states that GameEngine posts on EventBus from the main thread.
 */
package in.glg.rummy.enums;

/**
 * The game engine's connection state, posted on EventBus.
 */
public enum GameEvent {
    SERVER_CONNECTED,
    SERVER_DISCONNECTED
}
