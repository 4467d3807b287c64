package lib.zip;

import net.lingala.zip4j.ZipFile;

import java.io.File;

/**
 * パスワード付きzipの展開（zip4j の ZipFile に委ねる）。
 */
public class ZipExtractor {
	private final ZipFile zipFile;

	public ZipExtractor(File file) {
		zipFile = new ZipFile(file);
	}

	public void setPassword(String password) {
		zipFile.setPassword(password.toCharArray());
	}

	public void extractAll(String destDir) throws Exception {
		zipFile.extractAll(destDir);
	}
}
