package renrolia.online.score.api;

/**
 * Callbacks the score API makes on the game while it prepares a score submission or a ranking
 * request.
 */
public interface KitScore {

	public void prepareSubmitScore();

	public void prepareScoreTablesPetition();

	public void processScoreTables();
}
