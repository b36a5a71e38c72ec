/*
 * Works out which known third party a captured document belongs to for a given buyer, and records
 * both the match and one detected value per field on the document bean. apply loads the generic
 * third-party template for the document type and extracts index values from every page. It drops
 * values that appear in the buyer's exclusion list, then tries a similarity-scored match against
 * the buyer's stored third parties. If that finds nothing, it falls back to a weighted keyword
 * search over the document's full text. The match's own template, when it has one, then decides
 * which detected value is kept for each extractor. Both stages write into the bean, so the bean is
 * changed even when no third party is found.
 */
package src.workflow.invoice;

import com.google.inject.Inject;
import com.drarotro.beehive.engine.BeeHiveEngine;
import com.drarotro.common.utils.DataUtil;
import com.drarotro.easycapture.core.accounting.export.OBPairValue;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.document.builder.TemplateEngine;
import com.drarotro.easycapture.core.business.document.builder.extractor.ElementExtractorFullText;
import com.drarotro.easycapture.core.business.flatDetections.IndexInfo;
import com.drarotro.easycapture.core.dao.corporate.ThirdPartDAO;
import com.drarotro.easycapture.core.dao.corporate.keyword.KeywordDAO;
import com.drarotro.easycapture.core.model.bean.DataBeanId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.part.AThirdPart;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.DetectedThirdPart;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.part.keyword.Keywords;
import com.drarotro.easycapture.core.model.part.value.DetectedValueInfo;
import com.drarotro.easycapture.core.model.part.value.ValueInfo;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.services.corporate.ThirdPartService;
import com.drarotro.easycapture.core.services.external.SimilarityService;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.template.TemplateLoader;
import com.drarotro.easycapture.core.template.ThirdPartTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import play.Logger;

import scala.Option;

public class ThirdPartFinder
{
    private final TemplateLoader templateLoader;

    private final ThirdPartService thirdPartService;

    private final BeeHiveEngine beeHiveEngine;

    private final ThirdPartDAO thirdPartDAO;

    private final KeywordDAO keywordsDAO;

    private final SimilarityService similarityService;

    @Inject
    public ThirdPartFinder(TemplateLoader templateLoader,
                           ThirdPartService thirdPartService,
                           BeeHiveEngine beeHiveEngine,
                           ThirdPartDAO thirdPartDAO,
                           KeywordDAO keywordsDAO,
                           SimilarityService similarityService)
    {
        this.templateLoader = templateLoader;
        this.thirdPartService = thirdPartService;
        this.beeHiveEngine = beeHiveEngine;
        this.thirdPartDAO = thirdPartDAO;
        this.keywordsDAO = keywordsDAO;
        this.similarityService = similarityService;
    }

    /**
     * Never returns null, because getThirdPart substitutes an empty ThirdPart. Before returning it
     * stores two entries on the bean: the ThirdPart and the DetectedThirdPart. The generic
     * template is used without a null check, so the document type must have one.
     */
    public ThirdPart apply(final RDocument rdocument, final DocumentBean bean, final Buyer buyer)
    {
        long start = System.currentTimeMillis();
        ThirdPartTemplate thirdPartGenericTemplate = templateLoader.loadThirdPartGenericTemplateByType(bean.getDocumentType());
        List<RPage> rpages = rdocument.getElement();
        // The map's integer keys only group the lists; getStringDocIndexesMap flattens every entry
        // into one list.
        Map<Integer, List<IndexInfo>> corporatePageIndexes = TemplateEngine.getIndexInfos(thirdPartGenericTemplate.getExtractors(), rpages);
        List<DetectedValueInfo> indexes = getStringDocIndexesMap(corporatePageIndexes, buyer);

        ThirdPart thirdPartFound = getThirdPart(thirdPartGenericTemplate, buyer, bean, rdocument, indexes);
        // The generic template stays in use unless a non-empty match carries its own template,
        // whose extractors then define the fields reported.
        ThirdPartTemplate template = thirdPartGenericTemplate;
        if(!thirdPartFound.knowIfEmpty() && thirdPartFound.getThirdPartTemplate() != null)
        {
            template = thirdPartFound.getThirdPartTemplate();
        }
        buildDetectedThirdPart(template, bean, thirdPartFound, indexes);
        long end = System.currentTimeMillis();
        Logger.debug("TIME THIRD PART FINDER: " + ((end-start))+" ms");
        return thirdPartFound;
    }

    /**
     * Without a buyer nothing is searched and an empty ThirdPart is returned. The keyword fallback
     * runs only when scoring gave no usable match and the template has at least one full-text
     * extractor.
     */
    private ThirdPart getThirdPart(ThirdPartTemplate template,
                                   final Buyer buyer,
                                               final DocumentBean bean,
                                               final RDocument rdoc,
                                               List<DetectedValueInfo> indexes)
    {
        ThirdPart thirdPart = null;
        if(buyer != null)
        {
            if(indexes != null && !indexes.isEmpty())
            {
                AThirdPart.THIRD_PART_TYPE partType = bean.getDocumentType().getPartType();
                Iterable<ThirdPart> corps = thirdPartService.getThirdPartsByBuyerAndDifferentValue(buyer.getId(), indexes, partType);
                thirdPart = getScoredCorporates(corps, indexes);
            }

            if ((thirdPart == null || thirdPart.knowIfEmpty())
                    && template.getExtractors() != null && template.getExtractors().stream().anyMatch(e -> e.getValueExtractor() instanceof ElementExtractorFullText))
            {
                thirdPart = getThirdPartWithKeywords(template, buyer, rdoc);
            }
        }

        if(thirdPart == null) thirdPart = new ThirdPart();

        bean.addDataBean(DataBeanId.ThirdPart, thirdPart);

        return thirdPart;
    }


    /**
     * A candidate's score is the sum, over its stored values, of the similarity to each detected
     * value with the same id, counting only similarities above 0.75. For example, matches of 0.9
     * and 0.6 score 0.9. Returns null when the best score is 0.
     */
    private ThirdPart getScoredCorporates(Iterable<ThirdPart> thirdParts, List<DetectedValueInfo> pValues)
    {
        ThirdPart thirdPart = null;
        OBPairValue<ThirdPart, Double> thirdPartFound = null;

        if(thirdParts != null && thirdParts.iterator().hasNext() &&  pValues != null && !pValues.isEmpty())
        {
            thirdPartFound = StreamSupport.stream(thirdParts.spliterator(), false).map(t ->
                new OBPairValue<ThirdPart, Double>(t, t.getValues().stream()
                    .mapToDouble(tValue -> pValues.stream()
                        .filter(v -> tValue.getId().equals(v.getId()) && v.getValue() != null)
                        .mapToDouble(v -> {
                            double similarity = similarityService.calculateTextSimilarity(v.getValue(), tValue.getValue());
                            // Weak similarities count as zero, so several loose matches cannot
                            // outweigh a single strong one.
                            if(similarity > 0.75)
                            {
                                return similarity;
                            }
                            return 0.0;
                        }).sum()
                    ).sum()
                )
            ).reduce(new OBPairValue<ThirdPart, Double>(new ThirdPart(), 0.0), (a, b) -> a.getValue() > b.getValue() ? a : b);
        }

        // A zero best score means only the seed or unmatched candidates remained, so null is
        // returned and the caller can try keywords.
        if(thirdPartFound != null && thirdPartFound.getValue() > 0)
        {
            thirdPart = thirdPartFound.getKey();
        }

        return thirdPart;
    }

    /**
     * Takes the first full-text extractor in the template. It passes that extractor's text,
     * together with the buyer's keywords for the document's part type, to applyWeighted. It
     * returns the first key of the result that resolves to a stored third party, or null.
     */
    private ThirdPart getThirdPartWithKeywords(ThirdPartTemplate template, final Buyer buyer, RDocument rDocument)
    {
        //XXX: Maybe use the threshold of the keywords
        ThirdPart thirdPartFound = null;
        Keywords keywords = keywordsDAO.getKeywordsByBuyerId(buyer.getId());
        //Calculate the Keywords part
        if (keywords != null && keywords.getKeywords() != null && keywords.getKeywords().size() > 0)
        {
            ElementExtractorFullText extractor = null;
            for(DocIndexExtractor e : template.getExtractors())
            {
                if(e.getValueExtractor() instanceof ElementExtractorFullText)
                {
                    extractor = (ElementExtractorFullText) e.getValueExtractor();
                    break;
                }
            }

            if(extractor != null)
            {
                // Option.apply turns a null full text into None instead of Some(null).
                Map<Object, Integer> result = this.beeHiveEngine.applyWeighted(Option.apply(extractor.getFullText(rDocument)),
                    keywords.getKeywordsByThirdPartType(template.getDocumentType().getPartType()).stream());
                if (result != null && result.size() > 0)
                {
                    Iterator<Map.Entry<Object, Integer>> iterator = result.entrySet().iterator();

                    // Ids that the DAO cannot resolve are skipped, and the walk follows whatever
                    // iteration order the returned map has.
                    while (thirdPartFound == null && iterator.hasNext())
                    {
                        // Result keys are treated as third-party ids; any key that is not a String
                        // fails this cast.
                        String thirdPartId = (String) iterator.next().getKey();
                        ThirdPart thirdPartTemp = this.thirdPartDAO.getThirdPartByID(thirdPartId);
                        if(thirdPartTemp != null)
                        {
                            thirdPartFound = thirdPartTemp;
                        }
                    }
                    return thirdPartFound;
                }
            }
        }
        return thirdPartFound;
    }


    /**
     * Flattens all extracted index values into one list without the excluded ones. distinct relies
     * on DetectedValueInfo equality and keeps the first occurrence.
     */
    private List<DetectedValueInfo> getStringDocIndexesMap(Map<Integer,List<IndexInfo>> corporatePageIndexes, Buyer buyer)
    {
        List<String> infosToExclude = new ArrayList<>();
        if(buyer != null)
        {
            // Exclusions are cleaned with the same DataUtil call as the detected values, so both
            // sides are compared in the same normalised form.
            buyer.getInfosToExlude().forEach((e) -> infosToExclude.add(DataUtil.cleanWithDotString(e).trim()));
        }

        List<DetectedValueInfo> indexes = new ArrayList<>();
        for(Map.Entry<Integer, List<IndexInfo>> corporatePageIndex : corporatePageIndexes.entrySet())
        {
            List<DetectedValueInfo> remainingValues = removeExcludeValues(corporatePageIndex.getValue(), infosToExclude);
            indexes.addAll(remainingValues);
        }
        return indexes.stream().distinct().collect(Collectors.toList());
    }

    private List<DetectedValueInfo> removeExcludeValues(List<IndexInfo> indexInfos, List<String> excludedValues)
    {
        // Each value keeps its cleaned text as the value and its raw text alongside, plus the
        // rectangle and page number.
        return indexInfos.stream()
            .map(v -> new DetectedValueInfo(v.getId(), DataUtil.cleanWithDotString(v.getValue().getText()), v.getValue().getText(), v.getValue().getRectangle(), v.getNumPage()))
            .filter(v -> !containOrContainSomethingLike(excludedValues, v.getValue()))
            .collect(Collectors.toList());
    }

    /**
     * The match is case-insensitive and one-way: a value is excluded when it is a substring of an
     * exclusion entry. "acme corp" is excluded by "ACME Corp Ltd", but "ACME Corp Ltd Paris" is
     * not. An empty value is excluded whenever the list is non-empty.
     */
    private boolean containOrContainSomethingLike(List<String> excludeValues, String value)
    {
        if(value != null)
        {
            for(String excludeValue : excludeValues)
            {
                if(excludeValue.toLowerCase().contains(value.toLowerCase()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The two leading empty strings leave the detected part unnamed; only its type, taken from the
     * document type, and its values are filled.
     */
    private DetectedThirdPart buildDetectedThirdPart(final ThirdPartTemplate template, final DocumentBean bean, final ThirdPart thirdPart, List<DetectedValueInfo> indexInfos)
    {
        DocumentType documentType = bean.getDocumentType();
        List<DetectedValueInfo> detectedValueInfos = buildDetectedValueInfos(template, thirdPart, indexInfos);
        DetectedThirdPart detectedThirdPart = new DetectedThirdPart("", "", AThirdPart.getTypeFromDocumentType(documentType), detectedValueInfos);
        bean.addDataBean(DataBeanId.DetectedThirdPart, detectedThirdPart);
        return detectedThirdPart;
    }

    /**
     * Produces exactly one entry per template extractor, in extractor order. An extractor with no
     * detected value gets a placeholder with empty text, no rectangle and page -1.
     */
    private List<DetectedValueInfo> buildDetectedValueInfos(ThirdPartTemplate template, ThirdPart thirdPart, List<DetectedValueInfo> indexInfos)
    {
        List<DetectedValueInfo> detectedValueInfos = new ArrayList<>();
        if(template != null)
        {
            if(template.getExtractors().size() > 0)
            {
                template.getExtractors().forEach(e ->
                {
                    // This is null when the third party has no stored value for this field, which
                    // is always the case for an empty ThirdPart.
                    ValueInfo valueInfo = thirdPart.getValueInfo(e.getId());
                    if(indexInfos.stream().anyMatch(i -> i.getId().equals(e.getId())))
                    {
                        List<DetectedValueInfo> listFiltered = indexInfos.stream().filter(i -> i.getId().equals(e.getId())).collect(Collectors.toList());
                        OBPairValue<DetectedValueInfo, Double> pairFound = listFiltered.stream()
                            .map(iFiltered ->
                            {
                                if(valueInfo != null)
                                {
                                    // With a stored value, candidates are ranked by how similar
                                    // they are to it.
                                    return new OBPairValue<DetectedValueInfo, Double>(iFiltered, similarityService.calculateTextSimilarity(valueInfo.getValue(), iFiltered.getValue()));
                                }
                                // Without a stored value, candidates are ranked by length. The
                                // first one's length is multiplied by 1000, so for "12" then
                                // "123456" the scores are 2000 and 6 and "12" wins.
                                double length = iFiltered.getValue().length();
                                if(listFiltered.indexOf(iFiltered) == 0) length *= 1000; // XXX: Take the first
                                return new OBPairValue<DetectedValueInfo, Double>(iFiltered, length);
                            })
                            .reduce(new OBPairValue<DetectedValueInfo, Double>(null, 0.0), (a, b)  ->
                            {
                                if(a.getValue() > b.getValue() && !containsValue(a.getKey(), b.getKey()))
                                {
                                    return a;
                                }
                                return b;
                            });

                        if(pairFound != null)
                        {
                            detectedValueInfos.add(pairFound.getKey());
                        }
                        else
                        {
                            detectedValueInfos.add(new DetectedValueInfo(e.getId(), "", "", null, -1));
                        }
                    }
                    else
                    {
                        detectedValueInfos.add(new DetectedValueInfo(e.getId(), "", "", null, -1));
                    }
                });
            }
        }
        return detectedValueInfos;
    }
    /**
     * Case-sensitive and null-safe: true only when the second value's text contains the first's.
     */
    private boolean containsValue(DetectedValueInfo pV1, DetectedValueInfo pV2)
    {
        return pV1 != null && pV1.getValue() != null && pV2 != null && pV2.getValue() != null && pV2.getValue().contains(pV1.getValue());
    }
}
