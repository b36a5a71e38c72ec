package com.drarotro.common.tools.ocr.tesseract;

import com.drarotro.common.tools.ocr.OcrEngine;
import com.drarotro.common.tools.ocr.OcrException;
import com.drarotro.common.utils.Configuration;
import com.drarotro.common.utils.PDFUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * OCR by the tesseract program, writing hOCR as layout and a searchable PDF. Keeps no state
 * between calls but the languages, so one instance may serve several threads.
 * Settings: tools.ocr.tesseract.command (default "tesseract"), tools.ocr.tesseract.timeout
 * (seconds per run, default 600) and the picture resolution (see PDFUtils).
 */
public class TesseractEngine implements OcrEngine {

    private static final Pattern ROTATE = Pattern.compile("Rotate: (\\d+)\\s+Orientation confidence: ([\\d.]+)");
    /**
     * Below this confidence the detected orientation is not trusted: it is often wrong on pages
     * with little text, or with capitals only, where a page of plain text scores 5 to 10.
     */
    private static final double MIN_ORIENTATION_CONFIDENCE = 5;

    private final String command;
    private final int timeoutSeconds;
    private final int resolution;
    private volatile String languages = "eng";

    public TesseractEngine(Configuration conf) {
        this.command = conf.getString("tools.ocr.tesseract.command", "tesseract");
        this.timeoutSeconds = conf.getInt("tools.ocr.tesseract.timeout", 600);
        this.resolution = conf.getInt(PDFUtils.RESOLUTION_KEY, PDFUtils.DEFAULT_RESOLUTION);
    }

    /** Tesseract names its languages by their ISO 639-2 code, e.g. "fra" for Locale.FRANCE. */
    @Override
    public void setLocale(List<Locale> locales) {
        this.languages = locales.stream().map(Locale::getISO3Language).distinct().collect(Collectors.joining("+"));
    }

    /** With detectOrientation, the pictures found turned are first turned upright, in place. */
    @Override
    public void recognize(List<File> pictures, boolean detectOrientation, File layoutFile, File pdfFile) throws OcrException {
        File dir = layoutFile.getAbsoluteFile().getParentFile();
        File list = new File(dir, layoutFile.getName() + ".list");
        File base = new File(dir, layoutFile.getName() + ".out");
        try {
            if (detectOrientation) {
                for (File picture : pictures) {
                    turnUpright(picture);
                }
            }
            // A list file lets one run take every page and write multi-page outputs.
            Files.write(list.toPath(), pictures.stream().map(File::getAbsolutePath).collect(Collectors.toList()),
                    StandardCharsets.UTF_8);
            String output = run(list.getAbsolutePath(), base.getAbsolutePath(), "-l", languages, "hocr", "pdf");
            File hocr = new File(base.getPath() + ".hocr");
            File pdf = new File(base.getPath() + ".pdf");
            if (!hocr.isFile() || !pdf.isFile()) {
                throw new OcrException("tesseract failed: " + output);
            }
            Files.move(hocr.toPath(), layoutFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(pdf.toPath(), pdfFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new OcrException("Can't run tesseract: " + e.getMessage(), e);
        } finally {
            list.delete();
        }
    }

    /**
     * Orientation detection tells by how many degrees (clockwise) the picture must be turned to
     * be upright; a page where it finds nothing sure is left as it is.
     */
    private void turnUpright(File picture) throws IOException, OcrException {
        Matcher m = ROTATE.matcher(run(picture.getAbsolutePath(), "stdout", "--psm", "0"));
        if (!m.find() || Double.parseDouble(m.group(2)) < MIN_ORIENTATION_CONFIDENCE) {
            return;
        }
        int degrees = Integer.parseInt(m.group(1));
        if (degrees % 360 == 0) {
            return;
        }
        BufferedImage image = ImageIO.read(picture);
        boolean quarter = degrees % 180 != 0;
        int w = quarter ? image.getHeight() : image.getWidth();
        int h = quarter ? image.getWidth() : image.getHeight();
        BufferedImage turned = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = turned.createGraphics();
        g.translate(w / 2.0, h / 2.0);
        g.rotate(Math.toRadians(degrees));
        g.drawImage(image, -image.getWidth() / 2, -image.getHeight() / 2, null);
        g.dispose();
        ImageIO.write(turned, "png", picture);
    }

    /** Runs tesseract with the resolution of the pictures; returns what it printed. */
    private String run(String input, String output, String... options) throws IOException, OcrException {
        List<String> cmd = new ArrayList<>(Arrays.asList(command, input, output, "--dpi", String.valueOf(resolution)));
        cmd.addAll(Arrays.asList(options));
        File log = File.createTempFile("tesseract-", ".log");
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
            if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new OcrException("tesseract did not end within " + timeoutSeconds + " s");
            }
            return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).trim();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new OcrException("Interrupted while waiting for tesseract", e);
        } finally {
            log.delete();
        }
    }
}
