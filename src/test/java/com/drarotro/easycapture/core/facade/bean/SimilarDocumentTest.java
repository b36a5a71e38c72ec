package com.drarotro.easycapture.core.facade.bean;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import org.bson.types.ObjectId;
import org.junit.Test;

import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.business.flatDetections.DetectionUnit;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.business.flatDetections.IndexInfo;
import com.drarotro.easycapture.core.dao.bean.mongoImpl.DocumentBeanDaoMongo;
import com.drarotro.easycapture.core.dao.bean.mongoImpl.DocumentFileDaoMongo;
import com.drarotro.easycapture.core.model.bean.DataBeanId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.google.common.collect.Lists;

import testsupport.TestSupport;

/**
 * The duplicate search of the capture: same buyer, same third party, same controlled values.
 */
public class SimilarDocumentTest {

    private static FlatDocumentIndexes invoiceNumber(String number) {
        FlatDocumentIndexes indexes = new FlatDocumentIndexes();
        IndexInfo info = new IndexInfo();
        info.setId("INVOICE_NUMBER");
        info.setValue(new DetectionUnit(number, null));
        indexes.addIndexInfo(info);
        return indexes;
    }

    @Test
    public void onlyDocumentsWithTheSameControlledValuesAreSimilar() {
        TestSupport.clean();
        DocumentBeanDaoMongo beans = new DocumentBeanDaoMongo(TestSupport.db());
        GeneralWorkflowFacade facade = new GeneralWorkflowFacade(beans, new DocumentFileDaoMongo(TestSupport.db()));
        Buyer buyer = new Buyer();
        buyer.setId(new ObjectId().toHexString());
        ThirdPart supplier = new ThirdPart();
        supplier.setId(new ObjectId().toHexString());
        for (String number : new String[] {"F-001", "F-002"}) {
            DocumentBean bean = new DocumentBean();
            bean.addDataBean(DataBeanId.Buyer, buyer);
            bean.addDataBean(DataBeanId.ThirdPart, supplier);
            bean.addDataBean(DataBeanId.FlatDocumentIndexes, invoiceNumber(number));
            beans.save(bean);
        }
        DocIndexExtractorImpl number = new DocIndexExtractorImpl();
        number.setId("INVOICE_NUMBER");
        List<DocIndexExtractor> controlled = Collections.<DocIndexExtractor>singletonList(number);

        List<DocumentBean> similar = Lists.newArrayList(
            facade.getSimilarDocument(null, invoiceNumber(" f-001"), controlled, supplier, buyer));
        assertEquals(1, similar.size());
        assertEquals(0, Lists.newArrayList(facade.getSimilarDocument(null, invoiceNumber("F-003"), controlled, supplier, buyer)).size());
        assertEquals("no controlled index, no duplicate", 0,
            Lists.newArrayList(facade.getSimilarDocument(null, invoiceNumber("F-001"), Collections.<DocIndexExtractor>emptyList(), supplier, buyer)).size());
    }
}
