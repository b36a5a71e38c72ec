package com.drarotro.beehive.engine;

import com.drarotro.easycapture.core.model.part.keyword.Keywords;

import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Keyword weighing: finds which target (third part) a text points to from weighted keywords.
 */
public class BeeHiveEngine {

    /**
     * Each keyword (a Keywords.Keyword) found in the text, as whole words with case and accents ignored,
     * adds its weight once per occurrence to its third part.
     *
     * @return third part id -> total weight, best first (ties in the order the keywords came); empty
     * when the text is absent or no keyword is found
     */
    public Map<Object, Integer> applyWeighted(scala.Option<String> text, Stream<?> keywords) {
        Map<Object, Integer> result = new LinkedHashMap<>();
        if (text == null || text.isEmpty() || keywords == null) {
            return result;
        }
        String plain = normalize(text.get());
        Map<Object, Integer> weights = new LinkedHashMap<>();
        keywords.forEach(k -> {
            if (!(k instanceof Keywords.Keyword)) {
                return;
            }
            Keywords.Keyword keyword = (Keywords.Keyword) k;
            if (keyword.getText() == null || keyword.getText().trim().isEmpty() || keyword.getThirdPartId() == null) {
                return;
            }
            Matcher m = Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(normalize(keyword.getText()).trim()) + "(?![\\p{L}\\p{N}])").matcher(plain);
            int count = 0;
            while (m.find()) {
                count++;
            }
            if (count > 0) {
                weights.merge(keyword.getThirdPartId(), count * keyword.getWeight(), Integer::sum);
            }
        });
        // a stable sort: equal weights keep the keywords' order
        weights.entrySet().stream()
            .filter(e -> e.getValue() > 0)
            .sorted((a, b) -> b.getValue() - a.getValue())
            .forEach(e -> result.put(e.getKey(), e.getValue()));
        return result;
    }

    private static String normalize(String s) {
        return Normalizer.normalize(s.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").replaceAll("\\s+", " ");
    }
}
