import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The build's aapt step. Packages src/main/res (and the library's res) so that every resource gets the id that the
 * given src/main/java/com/fenrivan/R.java holds:
 * 1. aapt lists what is packaged; 2. a values/public.xml pins each of those to R.java's id; 3. aapt packages with the
 * pins into target/app.ap_ and writes the library's R; 4. the build fails if any packaged id differs from R.java's.
 * R.java numbers the types alphabetically, anim first (0x01), but Debian's aapt insists that type 0x01 is attr. So anim
 * is pinned to the free type 0x0c, and afterwards the package's anim chunks get the type id 0x01 and its type-name
 * pool swaps the names of slots 0x01 and 0x0c, which leaves 0x0c empty. No packaged XML refers to an anim.
 * Arguments: framework-res.apk, the target directory, then the res directories.
 */
public class ResourcePins {
    static final String MANIFEST = "src/main/AndroidManifest.xml";
    static final String GIVEN_R = "src/main/java/com/fenrivan/R.java";
    static final String LIBRARY = "com.handmark.pulltorefresh.library";
    static final Pattern CLASS = Pattern.compile("public static final class (\\w+)\\s*\\{");
    static final int ANIM = 0x01, ANIM_PACKAGED = 0x0c;
    static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");

    public static void main(String[] args) throws Exception {
        String framework = args[0];
        Path target = Path.of(args[1]);
        List<String> resDirs = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            if (Files.isDirectory(Path.of(args[i]))) resDirs.add(args[i]);
        }
        Map<String, Long> given = readR(Path.of(GIVEN_R));

        Path pass1 = target.resolve("aapt-pass1");
        aapt(framework, resDirs, pass1, null);
        Map<String, Long> packaged = readR(pass1.resolve("com/fenrivan/R.java"));

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String key : packaged.keySet()) {
            Long id = given.get(key);
            if (id == null) continue;
            String type = key.substring(0, key.indexOf('/')), name = key.substring(key.indexOf('/') + 1);
            if (type.equals("anim")) id = packagedId(id);
            if (type.equals("id")) xml.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
            xml.append("    <public type=\"").append(type).append("\" name=\"").append(name)
                    .append("\" id=\"0x").append(Long.toHexString(id)).append("\"/>\n");
        }
        xml.append("</resources>\n");
        Path pins = target.resolve("generated-res/values/public.xml");
        Files.createDirectories(pins.getParent());
        Files.writeString(pins, xml.toString());

        List<String> withPins = new ArrayList<>(resDirs);
        withPins.add(target.resolve("generated-res").toString());
        Path pass2 = target.resolve("aapt-pass2");
        aapt(framework, withPins, pass2, target.resolve("app.ap_"));
        List<String> wrong = new ArrayList<>();
        for (Map.Entry<String, Long> e : readR(pass2.resolve("com/fenrivan/R.java")).entrySet()) {
            Long id = given.get(e.getKey());
            if (id != null && !packagedId(id).equals(e.getValue())) wrong.add(e.getKey() + " packaged as 0x" + Long.toHexString(e.getValue()) + ", R.java says 0x" + Long.toHexString(id));
        }
        if (!wrong.isEmpty()) {
            wrong.forEach(System.err::println);
            System.exit(1);
        }
        moveAnimType(target.resolve("app.ap_"));
        String libraryR = LIBRARY.replace('.', '/') + "/R.java";
        Path out = target.resolve("generated-sources/aapt/" + libraryR);
        Files.createDirectories(out.getParent());
        String prefix = String.format("0x7f%02x", ANIM_PACKAGED);
        Files.writeString(out, Files.readString(pass2.resolve(libraryR)).replace(prefix, String.format("0x7f%02x", ANIM)));
        System.out.println("aapt: " + packaged.size() + " resources packaged with R.java's ids");
    }

    /** The id that aapt is given for a resource of R.java: anim's type moved to its packaged slot. */
    static Long packagedId(long id) {
        return (id >> 16 & 0xff) == ANIM ? (id & 0xff00ffffL) | ((long) ANIM_PACKAGED << 16) : id;
    }

    /** Gives the anim type of resources.arsc, packaged as 0x0c, its R.java id 0x01 (see the class comment). */
    static void moveAnimType(Path apk) throws IOException {
        Map<String, byte[]> entries = new java.util.LinkedHashMap<>();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(Files.newInputStream(apk))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) entries.put(e.getName(), in.readAllBytes());
        }
        java.nio.ByteBuffer arsc = java.nio.ByteBuffer.wrap(entries.get("resources.arsc")).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int pkg = arsc.getShort(2);
        while (arsc.getShort(pkg) != 0x0200) pkg += arsc.getInt(pkg + 4);
        int typeStrings = pkg + arsc.getInt(pkg + 8 + 4 + 256);
        int offsets = typeStrings + arsc.getShort(typeStrings + 2);
        int first = arsc.getInt(offsets), moved = arsc.getInt(offsets + 4 * (ANIM_PACKAGED - 1));
        arsc.putInt(offsets, moved).putInt(offsets + 4 * (ANIM_PACKAGED - 1), first);
        int end = pkg + arsc.getInt(pkg + 4);
        for (int chunk = pkg + arsc.getShort(pkg + 2); chunk < end; chunk += arsc.getInt(chunk + 4)) {
            int type = arsc.getShort(chunk);
            if ((type == 0x0201 || type == 0x0202) && arsc.get(chunk + 8) == ANIM_PACKAGED) arsc.put(chunk + 8, (byte) ANIM);
        }
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(Files.newOutputStream(apk))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(e.getKey());
                if (e.getKey().equals("resources.arsc")) {
                    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                    crc.update(e.getValue());
                    entry.setMethod(java.util.zip.ZipEntry.STORED);
                    entry.setSize(e.getValue().length);
                    entry.setCrc(crc.getValue());
                }
                out.putNextEntry(entry);
                out.write(e.getValue());
                out.closeEntry();
            }
        }
    }

    static void aapt(String framework, List<String> resDirs, Path rDir, Path apk) throws IOException, InterruptedException {
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "-J", rDir.toString(), "-M", MANIFEST,
                "--auto-add-overlay", "--extra-packages", LIBRARY, "-I", framework));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        if (apk != null) {
            cmd.add("-F");
            cmd.add(apk.toString());
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
    }

    /** type/name to id, for the int fields of an R.java (styleable indexes left out). */
    static Map<String, Long> readR(Path file) throws IOException {
        Map<String, Long> ids = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(file)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = FIELD.matcher(line);
            if (f.find() && type != null && !type.equals("styleable")) {
                String v = f.group(2);
                ids.put(type + "/" + f.group(1), v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v));
            }
        }
        return ids;
    }
}
