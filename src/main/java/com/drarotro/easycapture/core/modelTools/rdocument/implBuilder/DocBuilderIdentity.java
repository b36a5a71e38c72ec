package com.drarotro.easycapture.core.modelTools.rdocument.implBuilder;

import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.modelTools.rdocument.DocBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One file is one document: all the pages go into a single document.
 */
public class DocBuilderIdentity implements DocBuilder {

    public DocBuilderIdentity() {
    }

    /** The document box holds the largest page. */
    @Override
    public List<RDocument> apply(List<RPage> pages) {
        double width = pages.stream().mapToDouble(p -> p.getRectangle().getX2()).max().orElse(0);
        double height = pages.stream().mapToDouble(p -> p.getRectangle().getY2()).max().orElse(0);
        return Collections.singletonList(new RDocument(new Rectangle(0, 0, width, height), new ArrayList<>(pages)));
    }
}
