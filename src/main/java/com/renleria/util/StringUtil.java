package com.renleria.util;

public class StringUtil {
    public static boolean isBlank(String text) {
        // Whitespace-only text and the literal "null" (after trimming) also count as blank.
        return text == null || text.isEmpty() || text.trim().isEmpty() || "null".equals(text.trim());
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static String getFirstWords(String source, int words) {
        final StringBuffer sb = new StringBuffer();

        // Commas are removed before splitting. For example, "a b c d" with words = 3 splits to [a,
        // b, c, d] and returns "a b c " with a trailing space.
        String[] result = source.replaceAll(",","").split(" ", words + 1);


        // The last split element holds the unsplit remainder, so it is skipped when the limit was reached
        int correctedWordsCount = words > result.length ? result.length : words;
        for (int i = 0; i < (correctedWordsCount); i++) {
            sb.append(result[i] + " ");
        }
        return sb.toString();
    }
}
