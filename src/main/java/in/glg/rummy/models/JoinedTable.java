/*
 * Holds the id of the table the user sits at and, for a tournament table, the tournament id and a
 * flag; setters fill it and nothing is checked.
 */
package in.glg.rummy.models;

/**
 * A table the user sits at, and the tournament it belongs to if any.
 */
public class JoinedTable {
    private String tabelId;
    private String tourneyId;
    private boolean tourney;

    public String getTabelId() {
        return tabelId;
    }

    public void setTabelId(String tabelId) {
        this.tabelId = tabelId;
    }

    public String getTourneyId() {
        return tourneyId;
    }

    public void setTourneyId(String tourneyId) {
        this.tourneyId = tourneyId;
    }

    /**
     * The flag is stored apart from tourneyId, and setting one never changes the other, so a
     * caller that marks a tournament table sets both.
     */
    public void setTourney(boolean tourney) {
        this.tourney = tourney;
    }
}
