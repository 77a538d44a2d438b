/*
 * Checked exception thrown by sendRequestToEngine when no connection is open.
 */
package in.glg.rummy.exceptions;

public class GameEngineNotRunning extends Exception {

    public GameEngineNotRunning(String message) {
        super(message);
    }
}
