package com.drarotro.easycapture.core.modelTools.rdocument.io.imageInputImpl;

import static org.junit.Assert.assertEquals;

import com.drarotro.common.tools.ocr.abbyy.AbbyyConfiguration;
import com.drarotro.common.tools.ocr.abbyy.AbbyyEngine;
import com.drarotro.common.tools.ocr.abbyy.impl.AbbyyConfigurationImpl;
import com.drarotro.common.tools.pictures.PictConvertEngineImpl;
import com.drarotro.common.utils.Configuration;
import com.drarotro.common.utils.PDFUtils;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.model.rdocument.RWord;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * Reading of the ABBYY XML export: lines of characters cut into words at the blanks.
 */
public class ImageInputAbbyyImplTest {

    @Test
    public void charactersAreGroupedIntoWordsWithTheUnionOfTheirBoxes() throws Exception {
        File xml = File.createTempFile("abbyy-", ".xml");
        Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><document><page width=\"2480\" height=\"3508\">"
            + "<block blockType=\"Text\"><text><par><line baseline=\"60\" l=\"10\" t=\"20\" r=\"130\" b=\"60\"><formatting>"
            + "<charParams l=\"10\" t=\"22\" r=\"40\" b=\"60\">N</charParams><charParams l=\"40\" t=\"20\" r=\"70\" b=\"58\">o</charParams>"
            + "<charParams l=\"70\" t=\"20\" r=\"80\" b=\"60\"> </charParams>"
            + "<charParams l=\"80\" t=\"25\" r=\"130\" b=\"59\">7</charParams></formatting></line></par></text></block>"
            + "<block blockType=\"Picture\"/></page><page width=\"100\" height=\"200\"/></document>").getBytes("UTF-8"));
        Configuration conf = new Configuration(new Properties());
        AbbyyEngine engine = new AbbyyEngine(new AbbyyConfigurationImpl(AbbyyConfiguration.EnumLoadMethod.OUT_PROC, conf), conf);
        try {
            List<RPage> pages = new ImageInputAbbyyImpl(engine, new PictConvertEngineImpl(new PDFUtils(conf))).readLayout(xml);
            assertEquals(2, pages.size());
            assertEquals(3508, pages.get(0).getRectangle().getY2(), 0);
            assertEquals("No 7", pages.get(0).getLines().get(0).text());
            RWord no = pages.get(0).getWords().get(0);
            assertEquals("[10.0,20.0,70.0,60.0]", no.getRectangle().toString());
            assertEquals("[80.0,25.0,130.0,59.0]", pages.get(0).getWords().get(1).getRectangle().toString());
            assertEquals(2, pages.get(1).numPage);
            assertEquals(0, pages.get(1).getLines().size());
        } finally {
            xml.delete();
        }
    }
}
