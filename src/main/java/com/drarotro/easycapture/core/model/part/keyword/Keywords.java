package com.drarotro.easycapture.core.model.part.keyword;

import com.drarotro.easycapture.core.model.part.AThirdPart;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

/**
 * The keyword set of a buyer: words whose presence in a document's text points to one of its
 * third parts, with a weight.
 */
public class Keywords {

    /** One keyword: its text, its weight and the third part (id and kind) it points to. */
    public static class Keyword {
        private String text;
        private int weight;
        private String thirdPartId;
        private AThirdPart.THIRD_PART_TYPE thirdPartType;

        public Keyword() {
        }

        public Keyword(String text, int weight, String thirdPartId, AThirdPart.THIRD_PART_TYPE thirdPartType) {
            this.text = text;
            this.weight = weight;
            this.thirdPartId = thirdPartId;
            this.thirdPartType = thirdPartType;
        }

        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public int getWeight() { return weight; }
        public void setWeight(int weight) { this.weight = weight; }
        public String getThirdPartId() { return thirdPartId; }
        public void setThirdPartId(String thirdPartId) { this.thirdPartId = thirdPartId; }
        public AThirdPart.THIRD_PART_TYPE getThirdPartType() { return thirdPartType; }
        public void setThirdPartType(AThirdPart.THIRD_PART_TYPE thirdPartType) { this.thirdPartType = thirdPartType; }
    }

    @MongoObjectId
    @MongoId
    private String id;
    private String buyerId;
    private List<Keyword> keywords = new ArrayList<>();

    public Keywords() {
    }

    public Keywords(String buyerId, List<Keyword> keywords) {
        this.buyerId = buyerId;
        this.keywords = keywords;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBuyerId() { return buyerId; }
    public void setBuyerId(String buyerId) { this.buyerId = buyerId; }
    public List<Keyword> getKeywords() { return keywords; }
    public void setKeywords(List<Keyword> keywords) { this.keywords = keywords; }

    /** The keywords pointing to third parts of that kind. */
    public List<Keyword> getKeywordsByThirdPartType(AThirdPart.THIRD_PART_TYPE type) {
        if (keywords == null) {
            return new ArrayList<>();
        }
        return keywords.stream().filter(k -> k.getThirdPartType() == type).collect(Collectors.toList());
    }
}
