import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build step: reads every R.java under the source root and writes aapt2's stable-ids file,
 * one line per field but styleable, so that the linked resources keep the ids the code holds.
 * Usage: java RIds.java SRC_ROOT OUT_FILE PACKAGE
 */
public class RIds {
    public static void main(String[] args) throws IOException {
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        Pattern fld = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        Map<String, Long> ids = new TreeMap<>();
        List<Path> rs;
        try (Stream<Path> s = Files.walk(Paths.get(args[0]))) {
            rs = s.filter(p -> p.getFileName().toString().equals("R.java")).sorted().collect(Collectors.toList());
        }
        for (Path r : rs) {
            String type = null;
            for (String line : Files.readAllLines(r)) {
                Matcher c = cls.matcher(line);
                if (c.find()) { type = c.group(1); continue; }
                Matcher f = fld.matcher(line);
                if (type == null || type.equals("styleable") || !f.find()) continue;
                long v = Long.decode(f.group(2));
                String key = type + "/" + f.group(1);
                Long old = ids.put(key, v);
                if (old != null && old != v)
                    throw new IllegalStateException(key + " has two ids: " + Long.toHexString(old) + " and " + Long.toHexString(v) + " (" + r + ")");
            }
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Long> e : ids.entrySet())
            out.append(args[2]).append(':').append(e.getKey()).append(" = 0x").append(String.format("%08x", e.getValue())).append('\n');
        Files.createDirectories(Paths.get(args[1]).getParent());
        Files.write(Paths.get(args[1]), out.toString().getBytes());
    }
}
