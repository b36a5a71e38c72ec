/*
 * Builds RPage objects from plain text lines for tests, and loads the generic invoice template.
 */
package com.drarotro.easycapture.core.business.invoices;

import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RLine;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.model.rdocument.RWord;
import com.drarotro.easycapture.core.template.Template;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test pages: each text line becomes an OCR line, each character 10 px wide, so spaces align columns. */
final class Pages {
    private Pages() {
    }

    static RPage page(int numPage, String... lines) {
        List<RLine> rlines = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            double y = 100 + 50 * i;
            List<RWord> words = new ArrayList<>();
            Matcher m = Pattern.compile("\\S+").matcher(lines[i]);
            while (m.find()) {
                // Word boxes come from character offsets: in "TVA 20 %", the word 20 spans x 40 to
                // 60.
                words.add(new RWord(m.group(), new Rectangle(m.start() * 10, y, m.end() * 10, y + 20)));
            }
            rlines.add(new RLine(new Rectangle(0, y, lines[i].length() * 10, y + 20), words));
        }
        // The page is 1240 by 1754, and the last argument is numPage − 1.
        return new RPage(numPage, new Rectangle(0, 0, 1240, 1754), rlines, null, numPage - 1);
    }

    /** The generic invoice template shipped in conf/. */
    static Template invoiceTemplate() throws IOException {
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        return new ObjectMapper().readValue(new File("conf/templates/INVOICE.json"), Template.class);
    }
}
