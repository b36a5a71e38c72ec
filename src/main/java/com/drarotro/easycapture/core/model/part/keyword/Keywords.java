package com.drarotro.easycapture.core.model.part.keyword;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.part.AThirdPart;

public class Keywords {
    public Collection<?> getKeywords() { return null; }
    public Collection<?> getKeywordsByThirdPartType(AThirdPart.THIRD_PART_TYPE p0) { return null; }
}
