/*
 * Stand-in for the game's HTTP server, which can't be had. It answers on this machine, from the
 * data file it is started with:
 *   /highscore/?ctrl=gameinfo  the game information (the file's first line, in code.dat's format)
 *   /highscore/?ctrl=online    the online list: the file's other lines ("name score"), best first,
 *                              one "rank. name score" a line (404 when the file has none)
 * and 404 to anything else. Start: java -cp target/test-classes gameserver.GameServer PORT FILE
 */
package gameserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class GameServer
{
    public static void main(String[] args) throws IOException
    {
        List<String> data = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8);
        start(Integer.parseInt(args[0]), data);
        System.out.println("Game server stand-in on port " + args[0]);
    }

    /** Serves on port (0: a free one) on this machine's loopback; the data's lines as above. */
    public static HttpServer start(int port, List<String> data) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/highscore/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String> data) throws IOException
    {
        String query = exchange.getRequestURI().getQuery();
        String body = null;
        if("ctrl=gameinfo".equals(query))
            body = data.get(0);
        else if("ctrl=online".equals(query) && data.size() > 1)
            body = onlineList(data.subList(1, data.size()));
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try(OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    static String onlineList(List<String> entries)
    {
        List<String[]> rows = new ArrayList<>();
        for(String line : entries)
            if(!line.trim().isEmpty())
                rows.add(line.trim().split("\\s+"));
        rows.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        StringBuilder list = new StringBuilder();
        for(int i = 0; i < rows.size(); i++)
            list.append(i + 1).append(". ").append(rows.get(i)[0]).append(' ').append(rows.get(i)[1]).append('\n');
        return list.toString();
    }
}
