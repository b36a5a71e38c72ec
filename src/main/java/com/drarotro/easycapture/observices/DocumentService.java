/*
 * Edits stored scanned documents and their OCR model. It can rotate PDF pages and their preview
 * images, re-run OCR on one page, split one document into several, merge several into one, and
 * re-run interpretation. Each edit loads a DocumentBean, fetches its PDF through the file DAO and
 * its per-page preview images through the image DAO, which are keyed by file id and zero-based
 * page index. It then stores the new PDF, re-saves the images under the new file id, and only
 * afterwards removes the old records. RPages are carried over and renumbered so the bean's
 * RDocument stays aligned with the new PDF.
 */
package com.drarotro.easycapture.observices;

import com.google.inject.Inject;
import com.drarotro.common.utils.Configuration;
import com.drarotro.easycapture.core.configuration.MessagesI18n;
import com.drarotro.easycapture.core.configuration.WorkflowConfiguration;
import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.dao.bean.DocumentDetectionDao;
import com.drarotro.easycapture.core.dao.bean.DocumentFileDao;
import com.drarotro.easycapture.core.dao.bean.DocumentImageDao;
import com.drarotro.easycapture.core.dao.bean.configuration.WorkflowConfigurationDao;
import com.drarotro.easycapture.core.facade.bean.InvoiceWorkflowFacade;
import com.drarotro.easycapture.core.model.bean.DataBeanId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.DocumentFileInfo;
import com.drarotro.easycapture.core.model.bean.DocumentState;
import com.drarotro.easycapture.core.model.exceptions.OBException;
import com.drarotro.easycapture.core.model.logs.Log;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.modelTools.rdocument.io.ImageInput;
import com.drarotro.easycapture.core.modelTools.rdocument.io.imageInputImpl.OCRParams;
import com.drarotro.easycapture.core.services.logs.LogService;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageTree;

import play.Logger;

import src.console.AkkaRunner.AppAkkaRunner;
import src.console.InterpretWorkflow;

public class DocumentService {
	private final DocumentBeanDao documentBeanDao;
	private final DocumentFileDao documentFileDao;
	private final DocumentImageDao documentImageDao;
	private final DocumentDetectionDao documentDetectionDao;
	private final ImageInput imageInput;
	private final AppAkkaRunner appAkkaRunner;
	private final InterpretWorkflow interpretWorkflow;
	private final LogService logService;
	private final MessagesI18n messagesI18n;
	private final WorkflowConfigurationDao workflowConfigurationDao;
	private final InvoiceWorkflowFacade invoiceFacade;
	private final Configuration configuration;

	/**
	 * Guards the shared imageInput so that its reset and the following apply happen as one step
	 * and calls from other threads cannot interleave between them.
	 */
	private final Object lockImageInput = new Object();

	@Inject
	public DocumentService(DocumentBeanDao pDocumentBeanDaoMongo, DocumentFileDao pDocumentFileDaoMongo,
						   DocumentImageDao pDocumentImageDaoMongo, DocumentDetectionDao pDocumentDetectionDao, ImageInput pImageInput,
						   WorkflowConfigurationDao pWorkflowConfigurationDao, LogService pLogService,
						   MessagesI18n pMessagesI18n, InterpretWorkflow pInterpretWorkflow, InvoiceWorkflowFacade pInvoiceWorkflowFacade, AppAkkaRunner appAkkaRunner, Configuration configuration) {
		this.documentBeanDao = pDocumentBeanDaoMongo;
		this.documentFileDao = pDocumentFileDaoMongo;
		this.documentImageDao = pDocumentImageDaoMongo;
		this.documentDetectionDao = pDocumentDetectionDao;
		this.workflowConfigurationDao = pWorkflowConfigurationDao;
		this.logService = pLogService;
		this.messagesI18n = pMessagesI18n;
		this.interpretWorkflow = pInterpretWorkflow;
		this.imageInput = pImageInput;
		this.invoiceFacade = pInvoiceWorkflowFacade;
		this.appAkkaRunner = appAkkaRunner;
        this.configuration = configuration;
	}

	/**
	 * pRotations maps one-based page numbers to degrees to add. Returns false when the id, bean,
	 * file id or file is missing, when every angle is zero, or on any exception (logged). Order
	 * matters: the rotated PDF is stored first, then images are moved to its id, then the old file
	 * is removed, and finally the bean is pointed at the new id.
	 */
	public boolean rotatePDFPage(String pIdBean, HashMap<Integer, Integer> pRotations) {
		try {
			if (pIdBean == null || pIdBean.isEmpty()) {
				return false;
			}

			DocumentBean docBean = documentBeanDao.getById(pIdBean);
			if (docBean == null || docBean.getFileId() == null || docBean.getFileId().isEmpty()) {
				return false;
			}
			DocumentFile docFile = documentFileDao.getById(docBean.getFileId());
			if (docFile == null) {
				return false;
			}
			// Zero angles are filtered out only to decide whether there is any work; for example
			// {1:0, 2:0} returns false without touching storage.
			HashMap<Integer, Integer> nonZeroRotations = removeEmptyRotation(pRotations);
			if (nonZeroRotations.isEmpty()) {
				return false;
			}
			String newSavedDocumentFileID = rotatePageOfPDFDocument(pRotations, docBean, docFile);
			// A null id means the PDF could not be loaded, so nothing was stored yet.
			if (newSavedDocumentFileID == null) {
				return false;
			}
			rotatePreviewOfPDFDocument(pRotations, docBean, docFile, newSavedDocumentFileID);
			// The old PDF is removed only after the new PDF and all preview images exist under the
			// new id.
			documentFileDao.remove(docFile.getId());
			// Update docbean
			docBean.setFileId(newSavedDocumentFileID);
			documentBeanDao.save(docBean);
			return true;
		} catch (Exception e) {
			Logger.error("Can't rotate document bean : " + pIdBean, e);
			return false;
		}	
	}

	/**
	 * Copies the entries with a non-zero angle into a new map and leaves the input unchanged. A
	 * null angle fails on unboxing, and the caller's catch then returns false.
	 */
	private HashMap<Integer, Integer> removeEmptyRotation(HashMap<Integer, Integer> pRotations) {
		HashMap<Integer, Integer> rotations = new HashMap<>();
		pRotations.forEach((k, v) -> {
			if (v != 0) {
				rotations.put(k, v);
			}
		});
		return rotations;
	}
	
	/**
	 * Returns the count reported by the DAO for the given login and console id.
	 */
	public int unlockFromUser(String login, String consoleID) {
		return documentBeanDao.unlockDocumentsFromUserAndClientID(login, consoleID);
	}

	/**
	 * Preview images are read by zero-based index i, while rotations are keyed by one-based page
	 * number, hence page = i + 1. Pages without a stored image are skipped entirely.
	 */
	private void rotatePreviewOfPDFDocument(HashMap<Integer, Integer> pRotations, DocumentBean docBean,
			DocumentFile docFile, String newSavedDocumentFileID) throws IOException {
		// Every preview image is re-saved under the new file id; rotated pages also get a new page rectangle
        for (int i = 0; i < docBean.getNbPage(); i++) {
			DocumentFile imgPage = documentImageDao.getById(docFile.getId(),
					i);
			if (imgPage != null) {
				int page = i + 1;
				if (pRotations.containsKey(page)) {
					double rotation = pRotations.get(page);
					BufferedImage srcImage = ImageIO.read(imgPage.getContent());
					if (srcImage != null) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						// The canvas becomes the bounding box of the rotated image, w|cos|+h|sin|
						// by h|cos|+w|sin|. An 800x600 image at 90 degrees gives 600x800; at 45
						// degrees each side is floor(1400*0.7071) = 989.
						double sin = Math.abs(Math.sin(Math.toRadians(rotation))),
								cos = Math.abs(Math.cos(Math.toRadians(rotation)));
						int w = srcImage.getWidth(null);
						int h = srcImage.getHeight(null);
						int neww = (int) Math.floor(w * cos + h * sin);
						int newh = (int) Math.floor(h * cos + w * sin);
						BufferedImage bimg = new BufferedImage(neww, newh, BufferedImage.TYPE_INT_ARGB);
						Graphics2D g = bimg.createGraphics();
						// The original is centred in the new canvas and then rotated about its own
						// centre. For 800x600 at 90 degrees the shift is (-100, 100), so the
						// rotated image exactly fills the 600x800 canvas.
						g.translate((neww - w) / 2, (newh - h) / 2);
						g.rotate(Math.toRadians(rotation), w / 2, h / 2);
						g.drawRenderedImage(srcImage, null);
						g.dispose();
						// Rotated previews are always re-encoded as PNG; the record keeps the old
						// content type (see below).
						ImageIO.write(bimg, "png", os);
						imgPage.setContent(new ByteArrayInputStream(os.toByteArray()));
						os.flush();
						os.close();
						// The page rectangle is reset to the new pixel size so that detection
						// coordinates match the rotated preview; it is saved straight away through
						// the detection DAO.
						if (docBean.getRdocument() != null && docBean.getRdocument().getElement() != null
								&& docBean.getRdocument().getElement().get(i) != null) {
							docBean.getRdocument().getElement().get(i).setRectangle(new Rectangle(0.0, 0.0, neww, newh));
							documentDetectionDao.save(docBean.getRdocument().getElement().get(i));
						}
					}
				}
				DocumentFileInfo newDocumentFileInfoImage = new DocumentFileInfo(imgPage.getFilename(),
						imgPage.getFileSize());
				newDocumentFileInfoImage.setContentType(imgPage.getContentType());
				// For unrotated pages the original content stream is passed through unchanged,
				// under the same index.
				documentImageDao.save(newDocumentFileInfoImage, imgPage.getContent(), newSavedDocumentFileID, i);
				documentImageDao.remove(imgPage.getId());
			}
		}
	}

	/**
	 * Adds each angle to the page's current rotation modulo 360; for example an existing 270 plus
	 * 180 gives 450 % 360 = 90. Page numbers below 1 or above the page count are skipped silently.
	 * The result is stored as a new file with the bean's filename and the old content type, and
	 * its id is returned. The PDF is closed in the finally block even if saving fails.
	 */
	private String rotatePageOfPDFDocument(HashMap<Integer, Integer> pRotations, DocumentBean docBean,
			DocumentFile docFile) throws IOException {
		PDDocument document = PDDocument.load(docFile.getContent());
		String newSavedDocumentFileID = null;
		if (document != null) {
			try {
				for (Map.Entry<Integer, Integer> pRotation : pRotations.entrySet()) {
					int page = pRotation.getKey();
					int rotation = pRotation.getValue();
					if (page >= 1 && document.getNumberOfPages() >= page && document.getPage(page - 1) != null) {
						rotation = (document.getPage(page - 1).getRotation() + rotation) % 360;
						document.getPage(page - 1).setRotation(rotation);
					
					}
				}
				ByteArrayOutputStream newFileRotate = new ByteArrayOutputStream();
				document.save(newFileRotate);
				DocumentFileInfo newDocumentFileInfo = new DocumentFileInfo(docBean.getFilename(), newFileRotate.size());
				newDocumentFileInfo.setContentType(docFile.getContentType());
				DocumentFile newSavedDocumentFile = documentFileDao.save(newDocumentFileInfo,
						new ByteArrayInputStream(newFileRotate.toByteArray()));
				newSavedDocumentFileID = newSavedDocumentFile.getId();
				newFileRotate.flush();
				newFileRotate.close();
			} finally {
				document.close();
			}
		}
		return newSavedDocumentFileID;
	}

	/**
	 * page is one-based. That single page is copied into a one-page PDF in a temp file, which is
	 * OCRed. The first page of the OCR result then replaces the elements and rectangle of the
	 * bean's RPage at page - 1. Returns false on a missing record, an empty OCR result or any
	 * exception.
	 */
	public boolean regenerateOCR(String pIdBean, int page) {
		File tempFile = null;
		RDocument ocrDocument = null;
		PDDocument document = null;
		PDDocument rotatedPageOnly = null;
		try {
			int indexPage = page - 1;
			if (pIdBean == null || pIdBean.isEmpty()) {
				return false;
			}
			DocumentBean docBean = documentBeanDao.getById(pIdBean);
			if (docBean == null || docBean.getFileId() == null || docBean.getFileId().isEmpty()) {
				return false;
			}
			DocumentFile docFile = documentFileDao.getById(docBean.getFileId());
			if (docFile == null) {
				return false;
			}
			document = PDDocument.load(docFile.getContent());

			String tempFileName = docBean.getId() + "_" + indexPage;
			tempFile = File.createTempFile(tempFileName, ".pdf");
			rotatedPageOnly = new PDDocument();
			// An out-of-range page makes getPage throw, which ends in the catch block with false.
			rotatedPageOnly.importPage(document.getPage(indexPage));
			rotatedPageOnly.save(tempFile);
			synchronized (lockImageInput) {
				imageInput.reset();
				ocrDocument = imageInput.apply(tempFile, new OCRParams(false));
			}
			// The temp file is only input to OCR, so it is deleted as soon as OCR returns.
			tempFile.delete();
			// The PDF produced by OCR is deleted on every exit path, and both PDDocuments are
			// closed before returning.
			if (ocrDocument == null || ocrDocument.getElement() == null || ocrDocument.getElement().get(0) == null) {
				rotatedPageOnly.close();
				document.close();
				if (ocrDocument != null && ocrDocument.getPDF() != null) {
					ocrDocument.getPDF().delete();
				}
				return false;
			}
			// Requires the bean's RDocument to already hold an RPage at this index.
			docBean.getRdocument().getElement().get(indexPage)
					.setElement(ocrDocument.getElement().get(0).getElement());
			docBean.getRdocument().getElement().get(indexPage)
					.setRectangle(ocrDocument.getElement().get(0).getRectangle());
			// Only the page's detection record is saved; the bean itself is not re-saved here.
			documentDetectionDao.save(docBean.getRdocument().getElement().get(indexPage));
			if (ocrDocument.getPDF() != null) {
				ocrDocument.getPDF().delete();
			}

			rotatedPageOnly.close();
			document.close();
			return true;
		} catch (Exception e) {
			Logger.error("Can't regenerateOCR for doc: " + pIdBean, e);
			try {
				if (rotatedPageOnly != null) {
					rotatedPageOnly.close();
				}
				if (document != null) {
					document.close();
				}
			} catch (Exception ex) {
				Logger.error("Can't close documents from regenerate OCR " + pIdBean, ex);
			}

			if (tempFile != null) {
				tempFile.delete();
			}
			if (ocrDocument != null && ocrDocument.getPDF() != null) {
				ocrDocument.getPDF().delete();
			}
			return false;
		}
	}

	/**
	 * Each inner array of listPages is one output document, listing one-based page numbers as
	 * strings in output order. From a 3-page document, {{"1","2"},{"3"}} yields two beans with 2
	 * and 1 pages. Returns the new bean ids, just the original id when no split is needed, or an
	 * empty list when the PDF cannot be loaded or on any exception. The original bean, file and
	 * images are deleted after every new one is stored.
	 */
	public List<String> splitPDF(String pIdBean, String[][] listPages, boolean reinterpretMergedDocument) {
		PDDocument document = null;
		List<PDDocument> pdDocumentsCreated = new ArrayList<>();
		try {
			DocumentBean docBean = documentBeanDao.getById(pIdBean);

			if (!detectIfSplitIsNecessary(listPages, docBean)) {
				return Collections.singletonList(pIdBean);
			}

			RDocument Rdocument = docBean.getRdocument();

			ArrayList<DocumentFile> documentImages = new ArrayList<>();
			ArrayList<DocumentBean> createdDocumentsBeans = new ArrayList<>();

			// List position equals zero-based page index, so page n's image is at n - 1.
			for (int i = 0; i < docBean.getNbPage(); i++) {
				documentImages.add(documentImageDao.getById(docBean.getFileId(), i));
			}

			DocumentFile docFile = null;
			if (docBean.getFileId() != null && !docBean.getFileId().isEmpty()) {
				docFile = documentFileDao.getById(docBean.getFileId());
				if (docFile != null) {
					document = PDDocument.load(docFile.getContent());
				}
			}
			if (document == null) {
				return new ArrayList<>();
			}

			PDPageTree Allpages = document.getPages();

			for (String[] pages : listPages) {
				DocumentBean newDocumentBean = new DocumentBean();
				PDDocument newDocumentFile = new PDDocument();
				pdDocumentsCreated.add(newDocumentFile);
				RDocument newRdocument = new RDocument(Rdocument.getRectangle(), new ArrayList<>());
				for (String page : pages) {
					int pageInt = Integer.parseInt(page);

					// Page numbers above the page count are skipped, both here and in the image
					// loop.
					if (Allpages.getCount() >= pageInt) {
						// Pages are added from the open source document, so it is closed only
						// after every new document has been saved.
						newDocumentFile.addPage(Allpages.get(pageInt - 1));

						RPage oldRPage = Rdocument.getElement().get(pageInt - 1);
						// New RPages are numbered by their position in the new PDF, one-based
						// number and zero-based index. In group {"3","1"}, old page 3 becomes
						// number 1 with index 0.
						newRdocument.addRPage(new RPage(newDocumentFile.getNumberOfPages(), oldRPage.getRectangle(),
								oldRPage.getElement(), oldRPage.imagePath, newDocumentFile.getNumberOfPages() - 1));
					}
				}

				ByteArrayOutputStream colDocOutputstream = new ByteArrayOutputStream();
				newDocumentFile.save(colDocOutputstream);
				DocumentFileInfo newDocumentFileInfo = new DocumentFileInfo(docBean.getFilename(),
						colDocOutputstream.size());
				newDocumentFileInfo.setContentType(docFile.getContentType());
				DocumentFile newSavedDocumentFile = documentFileDao.save(newDocumentFileInfo,
						new ByteArrayInputStream(colDocOutputstream.toByteArray()));

				// Metadata and the editing user are copied from the original. Each new bean is
				// unlocked, in WORKFLOW_DONE state, and gets a fresh sequence number.
				newDocumentBean.setBeanObjects(docBean.getBeanObjects());
				newDocumentBean.setFileId(newSavedDocumentFile.getId());
				newDocumentBean.setNbPage(newDocumentFile.getNumberOfPages());
				newDocumentBean.setFilename(docBean.getFilename());
				newDocumentBean.setDocumentType(docBean.getDocumentType());
				newDocumentBean.setCreation(new Date());
				newDocumentBean.setLastStageDone(new Date());
				newDocumentBean.setLocked(false);
				newDocumentBean.setUserEditingID(docBean.getUserEditingID());
				newDocumentBean.setUserEditingName(docBean.getUserEditingName());
				newDocumentBean.setUserEditingIDUser(docBean.getUserEditingIDUser());
				newDocumentBean.setPageOffset(0);
				newDocumentBean.setState(DocumentState.WORKFLOW_DONE);
				newDocumentBean.setDocumentNumber(documentBeanDao.getNextSequence());
				documentBeanDao.save(newDocumentBean);
				// The bean is saved once without the RDocument and then again with it attached.
				newDocumentBean.setRdocument(newRdocument);
				documentBeanDao.save(newDocumentBean);

				// Images are re-saved under the new file id with consecutive indices from 0,
				// matching the new PDF's page order.
				int nbPage = 0;
				for (String page : pages) {
					int pageInt = Integer.parseInt(page);
					if (documentImages.size() >= pageInt) {
						DocumentFile oldDocumentImage = documentImages.get(pageInt - 1);
						DocumentFileInfo newDocumentImageInfo = new DocumentFileInfo(oldDocumentImage.getFilename(),
								oldDocumentImage.getFileSize());
						newDocumentImageInfo.setContentType(oldDocumentImage.getContentType());
						documentImageDao.save(newDocumentImageInfo, oldDocumentImage.getContent(),
								newSavedDocumentFile.getId(), nbPage);
						nbPage++;
					}
				}

				createdDocumentsBeans.add(newDocumentBean);

				logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.document.create"), Log.ACTION.ADD,
						Log.TOPIC.DOCUMENTS, newDocumentBean.getId(), "CAPTURE_SYSTEM"));
			}

			for (PDDocument pdDocumentToCreate : pdDocumentsCreated) {
				pdDocumentToCreate.close();
			}
			document.close();

			// The source is removed only after all split documents, their files and their images
			// are stored.
			deleteDocumentBeanInBDD(docBean);

			// Reinterpretation runs synchronously here, one bean after another, after the source
			// deletion.
			if (reinterpretMergedDocument) {
				reinterpretDocuments(createdDocumentsBeans);
			}
			return createdDocumentsBeans.stream().map(DocumentBean::getId).collect(Collectors.toList());
		} catch (Exception e) {
			Logger.error("Error on document split : " + e.getMessage() + "; with document : " + pIdBean, e);
			for (PDDocument pdDocumentToCreate : pdDocumentsCreated) {
				IOUtils.closeQuietly(pdDocumentToCreate);
			}
			IOUtils.closeQuietly(document);
			return new ArrayList<>();
		}
	}

	/**
	 * A split is unnecessary only for exactly one group listing every page in order 1..n. For a
	 * 3-page bean, {{"1","2","3"}} gives false, while {{"2","1","3"}} or {{"1","2"}} gives true.
	 */
	private boolean detectIfSplitIsNecessary(String[][] listPages, DocumentBean docBean) {
		if (listPages.length == 1 && listPages[0].length == docBean.getNbPage()) {
			for (int i = 0; i < docBean.getNbPage(); i++) {
				if (Integer.parseInt(listPages[0][i]) != i + 1) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Logs an interpret entry and then interprets each bean in list order; an OBException stops
	 * the loop and propagates.
	 */
	private void reinterpretDocuments(ArrayList<DocumentBean> createdDocumentsBeans) throws OBException {
		for (DocumentBean bean : createdDocumentsBeans) {
			logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.document.reinterprete"),
					Log.ACTION.INTERPRET, Log.TOPIC.DOCUMENTS, bean.getId(), "CAPTURE_SYSTEM"));
            interpretWorkflow.interpretDocument(bean);
		}
	}

	/**
	 * Returns false for a null or empty buyer id, a null third-party id (an empty one is allowed),
	 * a null id list, or an UnknownHostException. True means the ids were handed to the background
	 * runner, not that interpretation finished.
	 */
	public boolean reinterpretDocumentsInBackground(String buyerID, String pThirdPartID) {
		try {
			if (buyerID == null || buyerID.isEmpty() || pThirdPartID == null) {
				return false;
			}
			Iterable<String> beans = documentBeanDao.getDocumentsToReinterpret(buyerID, pThirdPartID);
			if (beans == null) {
				return false;
			}
			appAkkaRunner.reInterpretDocumentBeans(beans);
		} catch (UnknownHostException e) {
			Logger.error("Failed to reinterpret document in background", e);
			return false;
		}
		return true;
	}

	/**
	 * Concatenates the documents in the order of idBeans and skips ids with no bean. The new
	 * bean's metadata comes from the first bean found. RPages and images are renumbered
	 * consecutively: beans of 2 and 3 pages give RPages 1..5 with indices 0..4. Returns the new
	 * id, or "" on any failure (logged).
	 */
	public String mergePDF(List<String> idBeans, boolean reinterpretMergedDocument) {
		WorkflowConfiguration workflowConfiguration = null;
		try {
			DocumentBean newDocumentBean = null;
			List<DocumentBean> docBeans = new ArrayList<>();

			ArrayList<DocumentFile> documentImages = new ArrayList<>();

			PDFMergerUtility merger = new PDFMergerUtility();
			RDocument newRdocument = null;
			String oldContentType = null;
			for (String idbean : idBeans) {
				DocumentBean docBean = documentBeanDao.getById(idbean);
				if (docBean != null) {
					docBeans.add(docBean);
					if (workflowConfiguration == null && docBean.getDataBean(DataBeanId.Buyer) != null) {
						String buyerID = ((Buyer) docBean.getDataBean(DataBeanId.Buyer)).getId();
						workflowConfiguration = workflowConfigurationDao.getByBuyerId(buyerID);
					}
					if (newDocumentBean == null) {
						newDocumentBean = new DocumentBean();
						newDocumentBean.setBeanObjects(docBean.getBeanObjects());
						newDocumentBean.setFilename(docBean.getFilename());
						newDocumentBean.setDocumentType(docBean.getDocumentType());
						newDocumentBean.setCreation(new Date());
						newDocumentBean.setLastStageDone(new Date());
						newDocumentBean.setLocked(false);
						newDocumentBean.setUserEditingID(docBean.getUserEditingID());
						newDocumentBean.setUserEditingName(docBean.getUserEditingName());
						newDocumentBean.setUserEditingIDUser(docBean.getUserEditingIDUser());
						newDocumentBean.setPageOffset(0);
						newDocumentBean.setState(DocumentState.WORKFLOW_DONE);
						newDocumentBean.setDocumentNumber(documentBeanDao.getNextSequence());
					}
					if (newRdocument == null) {
						newRdocument = new RDocument(docBean.getRdocument().getRectangle(), new ArrayList<>());
					}
					for (RPage oldRPage : docBean.getRdocument().getElement()) {
						// Number and index are computed from the size before the add, giving size
						// + 1 and size.
						newRdocument.addRPage(new RPage(newRdocument.getElement().size() + 1, oldRPage.getRectangle(),
								oldRPage.getElement(), oldRPage.imagePath, newRdocument.getElement().size()));
					}
					if (docBean.getFileId() != null && !docBean.getFileId().isEmpty()) {
						DocumentFile docFile = documentFileDao.getById(docBean.getFileId());
						if (docFile != null) {
							// A bean without a stored file contributes RPages and image lookups
							// but no PDF pages.
							merger.addSource(docFile.getContent());
							oldContentType = docFile.getContentType();
						}
					}
					// Images are appended in the same bean order, so list position equals the
					// merged page index.
					for (int i = 0; i < docBean.getNbPage(); i++) {
						documentImages.add(documentImageDao.getById(docBean.getFileId(), i));
					}
				}
			}


			ByteArrayOutputStream colDocOutputstream = new ByteArrayOutputStream();
			merger.setDestinationStream(colDocOutputstream);
			merger.mergeDocuments(null);

			DocumentFileInfo newDocumentFileInfo = new DocumentFileInfo(newDocumentBean.getFilename(),
					colDocOutputstream.size());
			// The content type is taken from the last bean whose file was found.
			newDocumentFileInfo.setContentType(oldContentType);
			DocumentFile newSavedDocumentFile = documentFileDao.save(newDocumentFileInfo,
					new ByteArrayInputStream(colDocOutputstream.toByteArray()));

			newDocumentBean.setFileId(newSavedDocumentFile.getId());
			// The page count comes from the merged RPages, not from the merged PDF.
			newDocumentBean.setNbPage(newRdocument.getElement().size());

			documentBeanDao.save(newDocumentBean);
			newDocumentBean.setRdocument(newRdocument);
			documentBeanDao.save(newDocumentBean);

			int nbPage = 0;

			for (DocumentFile pageImage : documentImages) {
				DocumentFileInfo newDocumentImageInfo = new DocumentFileInfo(pageImage.getFilename(),
						pageImage.getFileSize());
				newDocumentImageInfo.setContentType(pageImage.getContentType());
				documentImageDao.save(newDocumentImageInfo, pageImage.getContent(), newSavedDocumentFile.getId(),
						nbPage);
				nbPage++;
			}

			// Source beans, files and images are deleted only after the merged document is fully
			// stored.
			for (DocumentBean docBean : docBeans) {
				deleteDocumentBeanInBDD(docBean);
			}

			logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.document.create"), Log.ACTION.MERGE,
					Log.TOPIC.DOCUMENTS, newDocumentBean.getId(), "CAPTURE_SYSTEM"));

			if (reinterpretMergedDocument) {
				ArrayList<DocumentBean> beanArrayList = new ArrayList<>();
				beanArrayList.add(newDocumentBean);
				reinterpretDocuments(beanArrayList);
			}
			return newDocumentBean.getId();
		} catch (Exception e) {
			Logger.error("Error on document merge : " + e.getMessage() + "; with documents : " + String.join(",",
					idBeans), e);
			return "";
		}
	}

	/**
	 * Compares the text after the last dot, ignoring case, with the configured list, so "scan.PDF"
	 * matches "pdf". A name with no dot is compared as a whole, and a name made only of dots
	 * splits into nothing and returns false. A null file or an empty list also returns false.
	 */
	public boolean correctExtension(File file) {
		if (file == null) {
			return false;
		}
        String[] extensionList = configuration.getStringArray("tools.document.extensions");
		if(extensionList == null || extensionList.length <= 0) {
			return false;
		}
		String[] filePart = file.getName().split("\\.");
		if( filePart == null || filePart.length <= 0 ) {
			return false;
		}
		String fileExtension = filePart[filePart.length - 1];
		for(String extension : extensionList) {
			if(extension.equalsIgnoreCase(fileExtension)) {
				return true;
			}
		}
		return false;
	}

	public void moveFileToErrorFolder(File file) {
		try {
			// The error folder is a subfolder of the file's own folder, named by the
			// "error.folder" message, and is created if absent.
			String folderDestinationPath = file.getParentFile().getPath() + "/" + messagesI18n.getMessage("error.folder");

			Files.createDirectories(Paths.get(folderDestinationPath));

			String newFileName = folderDestinationPath + "/" + file.getName();

			// An existing file with the same name in the error folder is overwritten; any failure
			// is only logged.
			Files.move(file.toPath(), Paths.get(newFileName), StandardCopyOption.REPLACE_EXISTING);
			Logger.info("Error File {} moved to {}.", file.getAbsolutePath(), newFileName);
		} catch (Exception e) {
			Logger.error("can't move file" + file.getAbsolutePath(), e);
		}
	}

	/**
	 * pageNum is zero-based. A missing bean or RDocument, or a page index past the end, returns
	 * "".
	 */
	public String getTextFromZone(String docId, int pageNum, Rectangle area) {
		DocumentBean docBean = documentBeanDao.getById(docId);
		if (docBean != null) {
			RDocument Rdoc = docBean.getRdocument();
			if (Rdoc != null && Rdoc.getElement() != null && Rdoc.getElement().size() > pageNum) {
				return Rdoc.getElement().get(pageNum).getTextOfZone(area);
			}
		}
		return "";
	}

	/**
	 * Removes the images by file id, then the file, then the bean record.
	 */
	private void deleteDocumentBeanInBDD(DocumentBean docBean) {
		documentImageDao.removeByFileID(docBean.getFileId());
		documentFileDao.remove(docBean.getFileId());
		documentBeanDao.remove(docBean);
	}

	/**
	 * Acts only when the state is REINTERPRETATION, or WORKFLOW_DONE with the flag false; any
	 * other state is returned unchanged. Without a Buyer data bean, only the log entry is written.
	 * Returns null for a missing id or bean, otherwise the bean's state after processing.
	 */
	public DocumentState reinterpretOneDocument(User pUser, String pDocumentID, String pClientID,
			boolean pDoOnlyDocumentAlreadyOnReinterpretation) throws OBException {
		if (pDocumentID == null || pDocumentID.isEmpty()) {
			return null;
		}
		DocumentBean bean = documentBeanDao.getById(pDocumentID);
		if (bean == null) {
			return null;
		}
		if ((bean.getState().equals(DocumentState.WORKFLOW_DONE) && !pDoOnlyDocumentAlreadyOnReinterpretation)
				|| bean.getState().equals(DocumentState.REINTERPRETATION)) {
			Buyer data = (Buyer) bean.getDataBean(DataBeanId.Buyer);
			if (data != null ) {
				// The state is set before interpretation runs, on this same bean instance.
				bean.setState(DocumentState.REINTERPRETATION);
				// lockForUser is called with the same arguments both before and after
				// interpretation.
				invoiceFacade.lockForUser(bean.getId(), pUser, pClientID, false);
                interpretWorkflow.interpretDocument(bean);
                invoiceFacade.lockForUser(bean.getId(), pUser, pClientID, false);
			}
			logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.document.reinterprete"),
					Log.ACTION.INTERPRET, Log.TOPIC.DOCUMENTS, bean.getId(), pUser.getLogin()));
		}
		return bean.getState();
	}

}
