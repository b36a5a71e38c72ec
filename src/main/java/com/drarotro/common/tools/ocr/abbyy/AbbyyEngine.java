package com.drarotro.common.tools.ocr.abbyy;

import com.drarotro.common.tools.ocr.OcrEngine;
import com.drarotro.common.tools.ocr.OcrException;
import com.drarotro.common.tools.ocr.abbyy.engine.FREngine;
import com.drarotro.common.utils.Configuration;
import com.drarotro.common.utils.PDFUtils;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * OCR by the ABBYY engine, loaded on first use as the configuration says. The layout is the
 * engine's XML export (pages, lines and characters with their boxes).
 */
public class AbbyyEngine implements OcrEngine {

    private final AbbyyConfiguration config;
    private final int resolution;
    private String languages = "English";
    private FREngine engine;

    @Inject
    public AbbyyEngine(AbbyyConfiguration config, Configuration conf) {
        this.config = config;
        this.resolution = conf.getInt(PDFUtils.RESOLUTION_KEY, PDFUtils.DEFAULT_RESOLUTION);
    }

    /** The engine names its languages in English, e.g. "French" for Locale.FRANCE. */
    @Override
    public synchronized void setLocale(List<Locale> locales) {
        languages = locales.stream().map(l -> l.getDisplayLanguage(Locale.ENGLISH)).distinct()
                .collect(Collectors.joining(","));
        if (engine != null) {
            engine.setLanguages(languages);
        }
    }

    @Override
    public synchronized void recognize(List<File> pictures, boolean detectOrientation, File layoutFile, File pdfFile)
            throws OcrException {
        try {
            if (engine == null) {
                engine = FREngine.load(config.getLoadMethod() == AbbyyConfiguration.EnumLoadMethod.OUT_PROC,
                        config.getEnginePath(), config.getProjectId(), config.getLicensePath(),
                        config.getLicensePassword());
                engine.setLanguages(languages);
            }
            try (FREngine.FRDocument document = engine.createDocument()) {
                for (File picture : pictures) {
                    document.addImageFile(picture.getAbsolutePath(), resolution);
                }
                document.process(detectOrientation);
                document.exportXml(layoutFile.getAbsolutePath());
                document.exportPdf(pdfFile.getAbsolutePath());
            }
        } catch (IOException | RuntimeException e) {
            throw new OcrException("ABBYY recognition failed: " + e.getMessage(), e);
        }
    }

    /** Unloads the engine (e.g. after a failure or a time-out); the next recognition loads it again. */
    public synchronized void reset() {
        if (engine != null) {
            engine.unload();
            engine = null;
        }
    }
}
