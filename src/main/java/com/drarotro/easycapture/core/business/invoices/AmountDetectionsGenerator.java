package com.drarotro.easycapture.core.business.invoices;

import com.drarotro.common.utils.Configuration;
import com.drarotro.common.utils.DataUtil;
import com.drarotro.common.utils.InvoiceType;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.flatDetections.INDEX_INFO_SOURCE;
import com.drarotro.easycapture.core.model.bean.DocIndexType;
import com.drarotro.easycapture.core.model.docData.DocIndexes;
import com.drarotro.easycapture.core.model.docData.PairValue;
import com.drarotro.easycapture.core.model.docData.ParsedDetection;
import com.drarotro.easycapture.core.model.docData.Value;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.template.Template;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Builds the hypotheses on the amounts of an invoice from the candidates read on a page: VAT lines
 * (amount excluding VAT, VAT amount, VAT rate) whose VAT is the rate applied to the amount, and a
 * total including VAT equal to the sum of the lines. When one value of a line is missing it is worked
 * out from the others (source NONE, no position).
 */
public class AmountDetectionsGenerator {

    public static final String AMOUNT_EX_VAT = "AMOUNT_EX_VAT_INDEX";
    public static final String VAT_AMOUNT = "VAT_AMOUNT_INDEX";
    public static final String VAT_RATE = "VAT_RATE_INDEX";
    public static final String AMOUNT_INCLUDING_VAT = "AMOUNT_INCLUDING_VAT_INDEX";

    /** French VAT rates, current and former, that a worked-out rate must match. */
    static final List<Double> FRENCH_VAT_RATES = Arrays.asList(20.0, 10.0, 8.5, 7.0, 5.5, 2.1, 19.6);

    private static final Map<String, String> DEFAULT_NAMES = new LinkedHashMap<>();
    static {
        DEFAULT_NAMES.put(AMOUNT_EX_VAT, "Montant HT");
        DEFAULT_NAMES.put(VAT_AMOUNT, "Montant TVA");
        DEFAULT_NAMES.put(VAT_RATE, "Taux TVA");
        DEFAULT_NAMES.put(AMOUNT_INCLUDING_VAT, "Montant TTC");
    }

    /** At most this many VAT lines are combined when the template does not say. */
    private static final int DEFAULT_MAX_VAT_RATES = 4;
    /** Only the best VAT lines of a page are combined. */
    private static final int MAX_TRIPLETS = 30;

    /**
     * The placeholder hypothesis: one VAT line and a total, all empty (value "", page -1, empty boxes,
     * source NONE).
     */
    public AmountDetectionIndexes getEmptyTriplet() {
        return new AmountDetectionIndexes(
            new ArrayList<>(Arrays.asList(new TripletInfo(empty(AMOUNT_EX_VAT), empty(VAT_AMOUNT), empty(VAT_RATE)))),
            empty(AMOUNT_INCLUDING_VAT));
    }

    /**
     * The complete hypotheses of a page, best first: VAT lines of distinct rates (one line for a MonoRate
     * invoice, up to the template's maximum for a MultiRate one) adding up to a total including VAT.
     * No candidate is used twice. Empty when nothing adds up.
     */
    public List<AmountDetectionIndexes> generateDetections(RPage page, List<ParsedDetection> amountExVat, List<ParsedDetection> vatRate,
                                                           List<ParsedDetection> vatAmount, List<ParsedDetection> amountInclVat,
                                                           List<Double> vatRates, Template template, InvoiceType invoiceType, Configuration conf) {
        List<Line> lines = new ArrayList<>();
        for (ParsedDetection ht : safe(amountExVat)) {
            for (ParsedDetection rate : safe(vatRate)) {
                for (ParsedDetection vat : safe(vatAmount)) {
                    if (distinct(ht, rate, vat) && isVatLine(ht.getAmount(), rate.getAmount(), vat.getAmount())) {
                        lines.add(new Line(ht, rate, vat));
                    }
                }
            }
        }
        lines.sort(Comparator.comparingInt((Line l) -> l.score).reversed());
        if (lines.size() > MAX_TRIPLETS) {
            lines = lines.subList(0, MAX_TRIPLETS);
        }

        int maxLines = 1;
        if (invoiceType == InvoiceType.MultiRate) {
            maxLines = template != null && template.getMaxVatRates() > 0 ? template.getMaxVatRates() : DEFAULT_MAX_VAT_RATES;
        }
        List<List<Line>> combinations = new ArrayList<>();
        combine(lines, 0, new ArrayList<>(), maxLines, combinations);

        List<Hypothesis> found = new ArrayList<>();
        for (List<Line> combination : combinations) {
            double total = combination.stream().mapToDouble(l -> l.ht.getAmount() + l.vat.getAmount()).sum();
            for (ParsedDetection ttc : safe(amountInclVat)) {
                if (DataUtil.amountAlmostEqual(total, ttc.getAmount()) && combination.stream().allMatch(l -> distinct(l.ht, l.rate, l.vat, ttc))) {
                    List<TripletInfo> triplets = combination.stream()
                        .map(l -> new TripletInfo(detected(AMOUNT_EX_VAT, l.ht, template), detected(VAT_AMOUNT, l.vat, template), detected(VAT_RATE, l.rate, template)))
                        .collect(Collectors.toList());
                    found.add(new Hypothesis(new AmountDetectionIndexes(triplets, detected(AMOUNT_INCLUDING_VAT, ttc, template))));
                }
            }
        }
        Comparator<Hypothesis> order = Comparator.comparingInt((Hypothesis h) -> h.score);
        if (invoiceType == InvoiceType.MultiRate) {
            order = Comparator.comparingInt((Hypothesis h) -> h.indexes.Triplets.size()).thenComparing(order);
        }
        return found.stream().sorted(order.reversed()).map(h -> h.indexes).collect(Collectors.toList());
    }

    /** One-line hypotheses whose amount excluding VAT is the total less the VAT amount. */
    public List<AmountDetectionIndexes> findTripletWhitoutExVAT(List<ParsedDetection> vatRate, List<ParsedDetection> vatAmount, List<ParsedDetection> amountInclVat) {
        List<AmountDetectionIndexes> result = new ArrayList<>();
        for (ParsedDetection rate : safe(vatRate)) {
            for (ParsedDetection vat : safe(vatAmount)) {
                for (ParsedDetection ttc : safe(amountInclVat)) {
                    double ht = ttc.getAmount() - vat.getAmount();
                    if (distinct(rate, vat, ttc) && rate.getAmount() > 0 && isVatLine(ht, rate.getAmount(), vat.getAmount())) {
                        result.add(oneLine(worked(AMOUNT_EX_VAT, ht), detected(VAT_AMOUNT, vat, null), detected(VAT_RATE, rate, null), detected(AMOUNT_INCLUDING_VAT, ttc, null)));
                    }
                }
            }
        }
        return result;
    }

    /** One-line hypotheses whose VAT amount is the total less the amount excluding VAT. */
    public List<AmountDetectionIndexes> findTripletWhitoutVatAmount(List<ParsedDetection> vatRate, List<ParsedDetection> amountExVat, List<ParsedDetection> amountInclVat) {
        List<AmountDetectionIndexes> result = new ArrayList<>();
        for (ParsedDetection rate : safe(vatRate)) {
            for (ParsedDetection ht : safe(amountExVat)) {
                for (ParsedDetection ttc : safe(amountInclVat)) {
                    double vat = ttc.getAmount() - ht.getAmount();
                    if (distinct(rate, ht, ttc) && isVatLine(ht.getAmount(), rate.getAmount(), vat)) {
                        result.add(oneLine(detected(AMOUNT_EX_VAT, ht, null), worked(VAT_AMOUNT, vat), detected(VAT_RATE, rate, null), detected(AMOUNT_INCLUDING_VAT, ttc, null)));
                    }
                }
            }
        }
        return result;
    }

    /** One-line hypotheses whose total is the amount excluding VAT plus the VAT amount. */
    public List<AmountDetectionIndexes> findTripletWhitoutTTCAmount(List<ParsedDetection> vatRate, List<ParsedDetection> amountExVat, List<ParsedDetection> vatAmount) {
        List<AmountDetectionIndexes> result = new ArrayList<>();
        for (ParsedDetection rate : safe(vatRate)) {
            for (ParsedDetection ht : safe(amountExVat)) {
                for (ParsedDetection vat : safe(vatAmount)) {
                    if (distinct(rate, ht, vat) && isVatLine(ht.getAmount(), rate.getAmount(), vat.getAmount())) {
                        result.add(oneLine(detected(AMOUNT_EX_VAT, ht, null), detected(VAT_AMOUNT, vat, null), detected(VAT_RATE, rate, null),
                            worked(AMOUNT_INCLUDING_VAT, ht.getAmount() + vat.getAmount())));
                    }
                }
            }
        }
        return result;
    }

    /** One-line hypotheses whose rate is the French VAT rate matching VAT amount / amount excluding VAT. */
    public List<AmountDetectionIndexes> findTripletWhitoutRateTVA(List<ParsedDetection> amountExVat, List<ParsedDetection> vatAmount, List<ParsedDetection> amountInclVat, Template template) {
        List<AmountDetectionIndexes> result = new ArrayList<>();
        for (ParsedDetection ht : safe(amountExVat)) {
            for (ParsedDetection vat : safe(vatAmount)) {
                Double rate = frenchRate(ht.getAmount(), vat.getAmount());
                if (rate == null || !distinct(ht, vat)) {
                    continue;
                }
                for (ParsedDetection ttc : safe(amountInclVat)) {
                    if (distinct(ht, vat, ttc) && DataUtil.amountAlmostEqual(ht.getAmount() + vat.getAmount(), ttc.getAmount())) {
                        result.add(oneLine(detected(AMOUNT_EX_VAT, ht, template), detected(VAT_AMOUNT, vat, template), worked(VAT_RATE, rate),
                            detected(AMOUNT_INCLUDING_VAT, ttc, template)));
                    }
                }
            }
        }
        return result;
    }

    /**
     * One-line hypotheses from an amount excluding VAT and a total only: equal amounts mean no VAT
     * (rate and VAT 0); otherwise the difference must be a French VAT rate of the amount.
     */
    public List<AmountDetectionIndexes> findTripletWhitoutAllVATValues(List<ParsedDetection> amountExVat, List<ParsedDetection> amountInclVat, Template template) {
        List<AmountDetectionIndexes> result = new ArrayList<>();
        for (ParsedDetection ht : safe(amountExVat)) {
            for (ParsedDetection ttc : safe(amountInclVat)) {
                if (!distinct(ht, ttc)) {
                    continue;
                }
                double vat = ttc.getAmount() - ht.getAmount();
                Double rate = DataUtil.amountAlmostEqual(vat, 0) ? Double.valueOf(0) : frenchRate(ht.getAmount(), vat);
                if (rate != null) {
                    result.add(oneLine(detected(AMOUNT_EX_VAT, ht, template), worked(VAT_AMOUNT, rate == 0 ? 0 : vat), worked(VAT_RATE, rate),
                        detected(AMOUNT_INCLUDING_VAT, ttc, template)));
                }
            }
        }
        return result;
    }

    /** The same candidates without duplicates: one value at overlapping boxes is kept once (see better). */
    public static DocIndexes removeRedundantWithRectValues(DocIndexes indexes) {
        if (indexes == null) {
            return null;
        }
        List<PairValue> kept = new ArrayList<>();
        for (PairValue candidate : safe(indexes.getIndexes())) {
            if (candidate == null || candidate.value == null) {
                continue;
            }
            PairValue twin = kept.stream().filter(k -> sameText(k, candidate) && overlap(k.value.rectangle, candidate.value.rectangle)).findFirst().orElse(null);
            if (twin == null) {
                kept.add(candidate);
            } else if (better(candidate, twin) > 0) {
                kept.set(kept.indexOf(twin), candidate);
            }
        }
        DocIndexes result = new DocIndexes(indexes.getExtractor(), kept);
        result.id = indexes.id;
        result.limitY = indexes.limitY;
        result.state = indexes.state;
        result.limitPosition = indexes.limitPosition;
        return result;
    }

    /**
     * The hypotheses without duplicates (same amounts), best first: most values read on the document,
     * then most values with their label, then labels on the same line as their values.
     */
    public static Collection<AmountDetectionIndexes> reduceOrderDetections(List<AmountDetectionIndexes> detections) {
        Map<String, Hypothesis> unique = new LinkedHashMap<>();
        for (AmountDetectionIndexes detection : safe(detections)) {
            Hypothesis hypothesis = new Hypothesis(detection);
            Hypothesis known = unique.get(hypothesis.key);
            if (known == null || hypothesis.score > known.score) {
                unique.put(hypothesis.key, hypothesis);
            }
        }
        return unique.values().stream().sorted(Comparator.comparingInt((Hypothesis h) -> h.score).reversed())
            .map(h -> h.indexes).collect(Collectors.toList());
    }

    /** The candidates whose value text holds a number (a new list, never null). */
    public static List<PairValue> filterParsableValues(DocIndexes indexes) {
        if (indexes == null) {
            return new ArrayList<>();
        }
        return safe(indexes.getIndexes()).stream()
            .filter(p -> p != null && p.value != null && DataUtil.parseStringAmount(p.value.text) != null)
            .collect(Collectors.toList());
    }

    /**
     * One candidate per amount: among equal amounts the one with a label wins, then the one whose label
     * is on its line, then the lowest on the page.
     */
    public static List<PairValue> removeRedundantValues(List<PairValue> values) {
        List<PairValue> kept = new ArrayList<>();
        for (PairValue candidate : safe(values)) {
            double amount = amount(candidate);
            PairValue twin = kept.stream().filter(k -> Math.abs(amount(k) - amount) < 0.001).findFirst().orElse(null);
            if (twin == null) {
                kept.add(candidate);
            } else {
                int better = better(candidate, twin);
                if (better > 0 || (better == 0 && candidate.value.rectangle != null && twin.value.rectangle != null
                    && candidate.value.rectangle.getY1() > twin.value.rectangle.getY1())) {
                    kept.set(kept.indexOf(twin), candidate);
                }
            }
        }
        return kept;
    }

    /** True when the boxes lie on one text line: each overlaps the next on at least half the smaller height. */
    public static boolean alignedRects(List<Rectangle> rectangles) {
        if (rectangles == null || rectangles.isEmpty() || rectangles.contains(null)) {
            return false;
        }
        for (int i = 1; i < rectangles.size(); i++) {
            Rectangle a = rectangles.get(i - 1);
            Rectangle b = rectangles.get(i);
            double common = Math.min(a.getY2(), b.getY2()) - Math.max(a.getY1(), b.getY1());
            double smaller = Math.min(a.getY2() - a.getY1(), b.getY2() - b.getY1());
            if (common <= 0 || common < smaller / 2) {
                return false;
            }
        }
        return true;
    }

    /** VAT amount = amount * rate / 100, to two cents plus 0.1 % (VAT summed over item lines). */
    static boolean isVatLine(double amountExVat, double rate, double vatAmount) {
        if (amountExVat == 0 || rate < 0 || rate >= 100 || (rate > 0 && Math.signum(vatAmount) != Math.signum(amountExVat))) {
            return false;
        }
        return Math.abs(amountExVat * rate / 100 - vatAmount) <= 0.02 + 0.001 * Math.abs(vatAmount);
    }

    /** The French VAT rate giving this VAT amount on this amount, or null. */
    private static Double frenchRate(double amountExVat, double vatAmount) {
        return FRENCH_VAT_RATES.stream().filter(r -> isVatLine(amountExVat, r, vatAmount)).findFirst().orElse(null);
    }

    /** Every set of up to max lines with distinct rates sharing no candidate. */
    private static void combine(List<Line> lines, int from, List<Line> current, int max, List<List<Line>> result) {
        for (int i = from; i < lines.size(); i++) {
            Line line = lines.get(i);
            boolean fits = current.stream().allMatch(c -> Math.abs(c.rate.getAmount() - line.rate.getAmount()) > 0.001
                && distinct(c.ht, c.rate, c.vat, line.ht, line.rate, line.vat));
            if (fits) {
                current.add(line);
                result.add(new ArrayList<>(current));
                if (current.size() < max) {
                    combine(lines, i + 1, current, max, result);
                }
                current.remove(current.size() - 1);
            }
        }
    }

    /** True when no two candidates are the same one or lie at the same place. */
    private static boolean distinct(ParsedDetection... detections) {
        for (int i = 0; i < detections.length; i++) {
            for (int j = i + 1; j < detections.length; j++) {
                PairValue a = detections[i].getPairValue();
                PairValue b = detections[j].getPairValue();
                if (a == b || (a.value != null && b.value != null && a.value.numPage == b.value.numPage
                    && overlap(a.value.rectangle, b.value.rectangle))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean overlap(Rectangle a, Rectangle b) {
        return a != null && b != null && a.getX1() < b.getX2() && b.getX1() < a.getX2() && a.getY1() < b.getY2() && b.getY1() < a.getY2();
    }

    private static boolean sameText(PairValue a, PairValue b) {
        return a.value.text != null && b.value.text != null && a.value.text.trim().equalsIgnoreCase(b.value.text.trim());
    }

    private static double amount(PairValue p) {
        String amount = p == null || p.value == null ? null : DataUtil.parseStringAmount(p.value.text);
        return amount == null ? Double.NaN : Double.parseDouble(amount);
    }

    /** Positive when a is the better candidate: a label beats none, a label on the value's line beats one elsewhere. */
    private static int better(PairValue a, PairValue b) {
        return quality(a.marker, a.value) - quality(b.marker, b.value);
    }

    private static int quality(Value marker, Value value) {
        if (marker == null) {
            return 0;
        }
        return value != null && alignedRects(Arrays.asList(marker.rectangle, value.rectangle)) ? 3 : 2;
    }

    private static <T> List<T> safe(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private static String name(String id, Template template) {
        DocIndexExtractor extractor = template == null ? null : template.getExtractorByID(id);
        return extractor != null && extractor.getDocIndexName() != null ? extractor.getDocIndexName() : DEFAULT_NAMES.get(id);
    }

    private static FrIndexInfo detected(String id, ParsedDetection detection, Template template) {
        Value value = detection.getPairValue().value;
        return new FrIndexInfo(id, name(id, template), FrIndexInfo.formatAmount(detection.getAmount()), value.numPage > 0 ? value.numPage : -1,
            detection.getPairValue().marker, value, DocIndexType.DECIMAL, INDEX_INFO_SOURCE.DOCUMENT);
    }

    private static FrIndexInfo worked(String id, double amount) {
        String text = FrIndexInfo.formatAmount(amount);
        return new FrIndexInfo(id, name(id, null), text, -1, null, new Value(text, null, 0, new Rectangle(0.0, 0.0, 0.0, 0.0)),
            DocIndexType.DECIMAL, INDEX_INFO_SOURCE.NONE);
    }

    private static FrIndexInfo empty(String id) {
        return new FrIndexInfo(id, name(id, null), "", -1, new Value(null, null, 0, new Rectangle(0.0, 0.0, 0.0, 0.0)),
            new Value(null, null, 0, new Rectangle(0.0, 0.0, 0.0, 0.0)), DocIndexType.DECIMAL, INDEX_INFO_SOURCE.NONE);
    }

    private static AmountDetectionIndexes oneLine(FrIndexInfo ht, FrIndexInfo vat, FrIndexInfo rate, FrIndexInfo ttc) {
        return new AmountDetectionIndexes(new ArrayList<>(Arrays.asList(new TripletInfo(ht, vat, rate))), ttc);
    }

    /** A VAT line made of three candidates. */
    private static final class Line {
        final ParsedDetection ht;
        final ParsedDetection rate;
        final ParsedDetection vat;
        final int score;

        Line(ParsedDetection ht, ParsedDetection rate, ParsedDetection vat) {
            this.ht = ht;
            this.rate = rate;
            this.vat = vat;
            this.score = quality(ht.getPairValue().marker, ht.getPairValue().value) + quality(rate.getPairValue().marker, rate.getPairValue().value)
                + quality(vat.getPairValue().marker, vat.getPairValue().value);
        }
    }

    /** A hypothesis with its score (10 per value read on the document, plus its label quality) and its amounts as a key. */
    private static final class Hypothesis {
        final AmountDetectionIndexes indexes;
        final int score;
        final String key;

        Hypothesis(AmountDetectionIndexes indexes) {
            this.indexes = indexes;
            List<FrIndexInfo> infos = new ArrayList<>();
            for (TripletInfo t : indexes.Triplets) {
                infos.addAll(Arrays.asList(t.AMOUNT_EX_VAT_INDEX, t.VAT_AMOUNT_INDEX, t.VAT_RATE_INDEX));
            }
            infos.add(indexes.AMOUNT_INCLUDING_VAT_INDEX);
            int s = 0;
            StringBuilder k = new StringBuilder();
            for (FrIndexInfo info : infos) {
                k.append(info == null ? "-" : info.getValueAff()).append('|');
                if (info != null && info.getSource() == INDEX_INFO_SOURCE.DOCUMENT) {
                    s += 10 + quality(info.getMarker(), info.getValue());
                }
            }
            this.score = s;
            this.key = k.toString();
        }
    }
}
