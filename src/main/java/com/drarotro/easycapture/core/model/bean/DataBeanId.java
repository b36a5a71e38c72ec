package com.drarotro.easycapture.core.model.bean;

/**
 * Keys of the data beans a DocumentBean carries; each key stores one type of bean.
 */
public enum DataBeanId {
    ThirdPart(com.drarotro.easycapture.core.model.part.ThirdPart.class),
    Buyer(com.drarotro.easycapture.core.model.part.Buyer.class),
    DetectedThirdPart(com.drarotro.easycapture.core.model.part.DetectedThirdPart.class),
    FlatDocumentIndexes(com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes.class);

    private final Class<?> beanClass;

    DataBeanId(Class<?> beanClass) {
        this.beanClass = beanClass;
    }

    /** The type of the bean stored under this key. */
    public Class<?> getBeanClass() {
        return beanClass;
    }
}
