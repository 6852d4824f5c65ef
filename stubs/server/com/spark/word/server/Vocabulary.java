// Stand-in for the app's backend (replaces the real server's vocabulary service): it reads the vocabulary
// files of stubs/server/data and answers levels, brands, vocabulary URLs and the files themselves.
package com.spark.word.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Vocabulary {

    /** WordLevel names in the app's enum order (the ordinal travels as "wordLevel"). */
    static final String[] LEVELS = {"大学四级", "大学六级", "考研", "初中", "高中", "四级乱序", "六级乱序",
            "四级词网", "六级词网", "四级词网2017", "六级词网2017", "四级巧记", "六级巧记"};
    /** WordPart names in the app's enum order. */
    static final String[] PARTS = {"核心词汇", "熟词生义", "认知词汇", "补漏词汇"};
    /** Data file of each level that has one, by ordinal. */
    private static final String[] FILES = {"cet4", "cet6", "kaoyan", "junior", "senior", "cet4_random", "cet6_random"};

    private static final int[] LEVEL_LIST = {0, 1, 2, 3, 4};
    private static final int[] CET4_BRANDS = {0, 5, 7};
    private static final int[] CET6_BRANDS = {1, 6, 8};

    private final Map<Integer, JSONObject> vocabularies = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, String> fileNames = new HashMap<>();

    /** Reads the files from the directory of system property "spark.server.data" (default stubs/server/data), else from classpath /data/. */
    Vocabulary() throws IOException {
        File dir = new File(System.getProperty("spark.server.data", "stubs/server/data"));
        for (int ordinal = 0; ordinal < FILES.length; ordinal++) {
            File file = new File(dir, FILES[ordinal] + ".json");
            InputStream in = file.exists() ? new FileInputStream(file)
                    : Vocabulary.class.getResourceAsStream("/data/" + FILES[ordinal] + ".json");
            byte[] bytes = readAll(in);
            JSONObject vocabulary = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
            String fileName = FILES[ordinal] + "-" + vocabulary.getIntValue("version") + ".xhip";
            vocabularies.put(ordinal, vocabulary);
            files.put(fileName, bytes);
            fileNames.put(ordinal, fileName);
        }
    }

    JSONArray levels() {
        return levels(LEVEL_LIST);
    }

    JSONArray brands(int ordinal) {
        if (ordinal == 0) {
            return levels(CET4_BRANDS);
        }
        if (ordinal == 1) {
            return levels(CET6_BRANDS);
        }
        return new JSONArray();
    }

    /** "cet4-3.xhip" for 大学四级, null for a level without data. */
    String fileName(int ordinal) {
        return fileNames.get(ordinal);
    }

    byte[] file(String fileName) {
        return files.get(fileName);
    }

    private JSONArray levels(int[] ordinals) {
        JSONArray result = new JSONArray();
        for (int ordinal : ordinals) {
            JSONObject level = new JSONObject(true);
            level.put("imageResource", 0);
            level.put("name", LEVELS[ordinal]);
            level.put("levelIndex", LEVELS[ordinal]);
            level.put("wordPartList", parts(ordinal));
            result.add(level);
        }
        return result;
    }

    /** The parts that have words in the level's file, in WordPart order, with their real counts. */
    private JSONArray parts(int ordinal) {
        JSONArray result = new JSONArray();
        JSONObject vocabulary = vocabularies.get(ordinal);
        if (vocabulary == null) {
            return result;
        }
        for (String partName : PARTS) {
            int count = 0;
            for (Object word : vocabulary.getJSONArray("words")) {
                if (partName.equals(((JSONObject) word).getString("part"))) {
                    count++;
                }
            }
            if (count > 0) {
                JSONObject part = new JSONObject(true);
                part.put("wordPart", partName);
                part.put("name", partName);
                part.put("wordCount", count);
                result.add(part);
            }
        }
        return result;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
