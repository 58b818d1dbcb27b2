/**
 * Runnable that tells the file browser to change directory, but only when path ends in "/" or is
 * ".."; any other path is ignored.
 */
final class DirectoryOpener implements Runnable {

	private final FileSaveScreen browser;

	private final String path;

	DirectoryOpener(FileSaveScreen browser, String path) {
		this.browser = browser;
		this.path = path;
	}

	public void run() {
		if (path.endsWith("/") || path.equals("..")) {
			browser.changeDirectory(path);
		}
	}

}
