package com.drarotro.easycapture.core.business.document.builder;

import com.drarotro.easycapture.core.business.document.builder.extractor.ElementExtractor;
import com.drarotro.easycapture.core.business.document.builder.extractor.ElementExtractorFullText;
import com.drarotro.easycapture.core.business.flatDetections.DetectionUnit;
import com.drarotro.easycapture.core.business.flatDetections.INDEX_INFO_SOURCE;
import com.drarotro.easycapture.core.business.flatDetections.IndexInfo;
import com.drarotro.easycapture.core.model.docData.DocIndexes;
import com.drarotro.easycapture.core.model.docData.PairValue;
import com.drarotro.easycapture.core.model.docData.Value;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RLine;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.model.rdocument.RWord;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Runs the extractors of a template over OCR'd pages. An extractor looks in its search zone (the whole
 * page, or its zone for extractorZoneType ZONE) for:
 * <ul>
 * <li>each of its labels (markerExtractor, words compared without case, accents and punctuation),
 * the value being the first one its value extractor reads after the label on the same line, else
 * (a column header) the first one in the words under the label on each of the next three lines;</li>
 * <li>when it has no label or a zone of its own, every value the value extractor reads on the lines
 * of the zone (without marker).</li>
 * </ul>
 * A full-text value extractor reads the whole text of its zone as one value (nothing without a zone).
 * The limit (limitY) is not applied here: the callers apply it.
 */
public class TemplateEngine {

    /** Lines under a label that are searched for its values. */
    private static final int LINES_BELOW = 3;

    /** For every page (none missing), a fresh DocIndexes per extractor id with the candidates of the page. */
    public static Map<RPage, Map<String, DocIndexes>> getIndexes(List<DocIndexExtractor> extractors, List<RPage> pages) {
        Map<RPage, Map<String, DocIndexes>> result = new IdentityHashMap<>();
        for (int i = 0; i < pages.size(); i++) {
            RPage page = pages.get(i);
            Map<String, DocIndexes> indexes = new LinkedHashMap<>();
            for (DocIndexExtractor extractor : extractors) {
                indexes.put(extractor.getId(), new DocIndexes(extractor, findCandidates(extractor, page, pageNumber(page, i))));
            }
            result.put(page, indexes);
        }
        return result;
    }

    /** For every page number (1-based), the values of every extractor on that page as flat indexes. */
    public static Map<Integer, List<IndexInfo>> getIndexInfos(List<DocIndexExtractor> extractors, List<RPage> pages) {
        Map<Integer, List<IndexInfo>> result = new TreeMap<>();
        for (int i = 0; i < pages.size(); i++) {
            int numPage = pageNumber(pages.get(i), i);
            List<IndexInfo> infos = new ArrayList<>();
            for (DocIndexExtractor extractor : extractors) {
                int unit = 1;
                for (PairValue pair : findCandidates(extractor, pages.get(i), numPage)) {
                    DetectionUnit marker = pair.marker == null ? null : new DetectionUnit(pair.marker.text, pair.marker.rectangle);
                    infos.add(new IndexInfo(extractor.getId(), unit++, extractor.getDocIndexName(), numPage, marker,
                        new DetectionUnit(pair.value.text, pair.value.rectangle), extractor.getDocIndexType(), INDEX_INFO_SOURCE.DOCUMENT));
                }
            }
            result.put(numPage, infos);
        }
        return result;
    }

    private static int pageNumber(RPage page, int index) {
        return page.numPage > 0 ? page.numPage : index + 1;
    }

    /** The candidates (marker may be null, value never null) of one extractor on one page, in reading order. */
    static List<PairValue> findCandidates(DocIndexExtractor extractor, RPage page, int numPage) {
        List<PairValue> candidates = new ArrayList<>();
        ElementExtractor valueExtractor = extractor.getValueExtractor();
        if (valueExtractor == null) {
            return candidates;
        }
        Rectangle zone = zoneOf(extractor, page);
        List<List<RWord>> lines = new ArrayList<>();
        for (RLine line : page.getLines()) {
            List<RWord> words = line.getElement() == null ? new ArrayList<>()
                : line.getElement().stream().filter(w -> w.getRectangle() != null && (zone == null || w.isInRectangle(zone))).collect(Collectors.toList());
            if (!words.isEmpty()) {
                lines.add(words);
            }
        }

        if (valueExtractor instanceof ElementExtractorFullText) {
            List<RWord> all = lines.stream().flatMap(List::stream).collect(Collectors.toList());
            if (zone != null && !all.isEmpty()) {
                candidates.add(new PairValue(null, value(all, numPage)));
            }
            return candidates;
        }

        Set<RWord> used = Collections.newSetFromMap(new IdentityHashMap<>());
        for (List<String> label : labels(extractor)) {
            for (int l = 0; l < lines.size(); l++) {
                List<RWord> words = lines.get(l);
                for (int start = 0; start + label.size() <= words.size(); start++) {
                    if (!matches(words, start, label)) {
                        continue;
                    }
                    List<RWord> markerWords = words.subList(start, start + label.size());
                    List<List<RWord>> values = new ArrayList<>();
                    List<RWord> after = findValue(valueExtractor, words.subList(start + label.size(), words.size()));
                    if (after != null) {
                        values.add(after);
                    } else {
                        // a column header: the values under it
                        for (int below = l + 1; below < lines.size() && below <= l + LINES_BELOW; below++) {
                            List<RWord> valueWords = findValue(valueExtractor, under(lines.get(below), union(markerWords)));
                            if (valueWords != null) {
                                values.add(valueWords);
                            }
                        }
                    }
                    for (List<RWord> valueWords : values) {
                        used.addAll(valueWords);
                        candidates.add(new PairValue(value(markerWords, numPage), value(valueWords, numPage)));
                    }
                }
            }
        }

        if (labels(extractor).isEmpty() || zone != null) {
            for (List<RWord> words : lines) {
                int from = 0;
                List<RWord> valueWords;
                while (from < words.size() && (valueWords = findValue(valueExtractor, words.subList(from, words.size()))) != null) {
                    if (valueWords.stream().noneMatch(used::contains)) {
                        candidates.add(new PairValue(null, value(valueWords, numPage)));
                    }
                    from = words.indexOf(valueWords.get(valueWords.size() - 1)) + 1;
                }
            }
        }
        return candidates;
    }

    /**
     * The shortest run of words holding the first value the extractor reads in the words, or null:
     * it ends at the first word where the value is read from the start, and begins at the last word
     * from which it still is.
     */
    private static List<RWord> findValue(ElementExtractor extractor, List<RWord> words) {
        if (words.isEmpty()) {
            return null;
        }
        String value = extractor.extract(text(words));
        if (value == null) {
            return null;
        }
        int end = words.size() - 1;
        for (int e = 0; e < words.size(); e++) {
            if (value.equals(extractor.extract(text(words.subList(0, e + 1))))) {
                end = e;
                break;
            }
        }
        int start = 0;
        for (int s = end; s >= 0; s--) {
            if (value.equals(extractor.extract(text(words.subList(s, end + 1))))) {
                start = s;
                break;
            }
        }
        return words.subList(start, end + 1);
    }

    /** The words of a line that lie (horizontally) under the box. */
    private static List<RWord> under(List<RWord> line, Rectangle box) {
        return line.stream().filter(w -> w.getRectangle().getY1() >= box.getY1() + (box.getY2() - box.getY1()) / 2
            && w.getRectangle().getX2() >= box.getX1() && w.getRectangle().getX1() <= box.getX2()).collect(Collectors.toList());
    }

    private static boolean matches(List<RWord> words, int start, List<String> label) {
        for (int i = 0; i < label.size(); i++) {
            if (!label.get(i).equals(token(words.get(start + i).text()))) {
                return false;
            }
        }
        return true;
    }

    /** The labels of the extractor, each as its list of tokens (empty labels dropped). */
    private static List<List<String>> labels(DocIndexExtractor extractor) {
        List<List<String>> labels = new ArrayList<>();
        if (extractor instanceof DocIndexExtractorImpl && ((DocIndexExtractorImpl) extractor).getMarkerExtractor() != null) {
            for (String label : ((DocIndexExtractorImpl) extractor).getMarkerExtractor()) {
                List<String> tokens = new ArrayList<>();
                for (String word : label == null ? new String[0] : label.trim().split("\\s+")) {
                    if (!token(word).isEmpty()) {
                        tokens.add(token(word));
                    }
                }
                if (!tokens.isEmpty()) {
                    labels.add(tokens);
                }
            }
        }
        return labels;
    }

    /** A word without case, accents and punctuation: "N°" gives "n", "Échéance:" gives "echeance". */
    private static String token(String word) {
        return Normalizer.normalize(word.toLowerCase(), Normalizer.Form.NFD).replaceAll("[^a-z0-9]", "");
    }

    /** The extractor's zone on this page, or null for the whole page. */
    private static Rectangle zoneOf(DocIndexExtractor extractor, RPage page) {
        if (!(extractor instanceof DocIndexExtractorImpl) || page.getRectangle() == null) {
            return null;
        }
        DocIndexExtractorImpl impl = (DocIndexExtractorImpl) extractor;
        DocIndexExtractorImpl.Zone zone = impl.getZone();
        if (impl.getExtractorZoneType() != DocIndexExtractorImpl.EXTRACTOR_ZONE_TYPE.ZONE || zone == null) {
            return null;
        }
        Rectangle p = page.getRectangle();
        double width = p.getX2() - p.getX1();
        double height = p.getY2() - p.getY1();
        return new Rectangle(p.getX1() + zone.x * width / 100, p.getY1() + zone.y * height / 100,
            p.getX1() + (zone.x + zone.width) * width / 100, p.getY1() + (zone.y + zone.height) * height / 100);
    }

    private static String text(List<RWord> words) {
        return words.stream().map(RWord::text).collect(Collectors.joining(" "));
    }

    private static Rectangle union(List<RWord> words) {
        Rectangle r = null;
        for (RWord w : words) {
            Rectangle b = w.getRectangle();
            r = r == null ? new Rectangle(b.getX1(), b.getY1(), b.getX2(), b.getY2())
                : new Rectangle(Math.min(r.getX1(), b.getX1()), Math.min(r.getY1(), b.getY1()), Math.max(r.getX2(), b.getX2()), Math.max(r.getY2(), b.getY2()));
        }
        return r;
    }

    private static Value value(List<RWord> words, int numPage) {
        return new Value(text(words), new ArrayList<>(words), numPage, union(words));
    }
}
