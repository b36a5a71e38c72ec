package com.drarotro.easycapture.core.dao.corporate;

import com.drarotro.easycapture.core.model.Autocomplete;
import com.drarotro.easycapture.core.model.part.AThirdPart;
import com.drarotro.easycapture.core.model.part.ThirdPart;

import java.util.List;

/**
 * Stores the third parts (suppliers, customers) of the buyers.
 */
public interface ThirdPartDAO {
    /** The third part, or null (also for a null or malformed id). */
    ThirdPart getThirdPartByID(String thirdPartId);

    /**
     * One page (0-based; limit 0 means all) of the third parts of the buyer, by name; type null
     * means any type.
     */
    List<ThirdPart> getThirdPartsByBuyer(String buyerId, AThirdPart.THIRD_PART_TYPE type, int limit, int page);

    /** At most nbMax (0: no limit) third parts of the buyer whose name matches the text, ignoring case. */
    List<ThirdPart> getThirdPartsByName(String buyerId, String text, int nbMax, Autocomplete.SearchMode mode, AThirdPart.THIRD_PART_TYPE type);

    /** Inserts (the third part gets its id) or updates the third part. */
    void save(ThirdPart thirdPart);

    void remove(String thirdPartId);

    /** Sets the status of every third part of the buyer; returns how many. */
    int updateStatusByBuyer(String buyerId, AThirdPart.STATUS_CORPORATE status);
}
