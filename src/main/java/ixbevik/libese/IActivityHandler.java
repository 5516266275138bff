package ixbevik.libese;

/**
 * The platform side of the game: the game sends an order, then reads the answer the
 * platform left for it.
 */
public interface IActivityHandler {

	void openUrl(String url);

	void order(String command);

	int getIAnswer();

	float getFAnswer();

	String getSAnswer();

	String getUrlString(String url);
}
