package com.valrorio.app.base.utils;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 数据库文件的加密与解密：文件关闭后在原处加密，打开前在原处解密。
 * 每个字节与密钥循环异或，解密即再做一次同样的异或。
 */
public class DataSecurity {
	private static final Charset CHARSET = Charset.forName("UTF-8");

	/**
	 * 未加密的数据库文件以此开头
	 */
	private static final byte[] SQLITE_HEADER = "SQLite format 3\u0000".getBytes(CHARSET);

	private static final byte[] KEY = "valrorio.app.base".getBytes(CHARSET);

	/**
	 * 加密：只处理明文数据库文件，已加密的保持原样
	 */
	public static void encryption(String path) {
		byte[] data = read(path);
		if (data != null && isPlain(data)) {
			write(path, cipher(data));
		}
	}

	/**
	 * 解密：文件已经是明文（上次未关闭）时保持原样
	 */
	public static void deciphering(String path) {
		byte[] data = read(path);
		if (data != null && data.length > 0 && !isPlain(data)) {
			write(path, cipher(data));
		}
	}

	private static boolean isPlain(byte[] data) {
		if (data.length < SQLITE_HEADER.length) {
			return false;
		}
		for (int i = 0; i < SQLITE_HEADER.length; i++) {
			if (data[i] != SQLITE_HEADER[i]) {
				return false;
			}
		}
		return true;
	}

	private static byte[] cipher(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}

	private static byte[] read(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void write(String path, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
