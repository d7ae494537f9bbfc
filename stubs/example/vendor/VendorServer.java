/*
 * 替身（stand-in）：厂商的服务器。真正的服务器无法取得；这个替身把对 <地址>/<action> 的请求
 * 用数据目录中文件 <目录>/<action> 的内容回答（带 Content-Length），没有该文件时回答空的 404，
 * 并打印每个请求的 action 与提交的字段。
 * 单独运行：java -cp target/classes example.vendor.VendorServer <端口> <数据目录>
 */
package example.vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public class VendorServer implements HttpHandler {
	private final HttpServer mServer;
	private final File mFolder;

	/**
	 * 在本机的 port 端口启动（0 为任一空闲端口）
	 */
	public VendorServer(int port, File folder) throws IOException {
		mFolder = folder;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	/**
	 * @return 服务器地址，其后接 action，例如 http://127.0.0.1:8090/
	 */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring(1);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[2 * 1024];
		int count;
		while ((count = in.read(buffer)) != -1) {
			body.write(buffer, 0, count);
		}
		System.out.println("vendor server: " + action + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));

		File file = new File(mFolder, action);
		if (file.isFile()) {
			byte[] data = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, data.length);
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		VendorServer server = new VendorServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("vendor server: " + server.getBaseUrl() + " serving " + args[1]);
	}
}
