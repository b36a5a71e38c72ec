package com.drarotro.easycapture.core.model.users;

import java.util.ArrayList;
import java.util.List;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

import com.drarotro.easycapture.core.model.users.Rights.PageRight;
import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A group of users and the rights it gives them: buyers, pages and actions. Users embed a copy of
 * their groups. The client posts groups with the keys the web service writes (Id, Name, ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Group {

    /** Buyer right that gives access to every buyer. */
    public static final String ALL_BUYERS = "*";

    @MongoObjectId
    @MongoId
    @JsonAlias({"Id", "id"})
    private String id;
    @JsonAlias("Name")
    private String name;
    @JsonAlias("System")
    private boolean system;
    @JsonAlias("BuyerRights")
    private List<String> buyerRights = new ArrayList<>();
    @JsonAlias("PageRights")
    private List<PageRight.PAGE_RIGHT> pageRights = new ArrayList<>();
    @JsonAlias("ActionRights")
    private List<String> actionRights = new ArrayList<>();

    public Group() {
    }

    Group(String name, boolean system, List<String> buyerRights, List<PageRight.PAGE_RIGHT> pageRights) {
        this.name = name;
        this.system = system;
        this.buyerRights = buyerRights;
        this.pageRights = pageRights;
    }

    /** @return true when the group gives access to the buyer */
    boolean canAccessBuyer(String buyerId) {
        return buyerRights != null && (buyerRights.contains(ALL_BUYERS) || buyerRights.contains(buyerId));
    }

    /** @return true when the group gives access to the page */
    boolean canAccessPage(PageRight.PAGE_RIGHT page) {
        return pageRights != null && pageRights.contains(page);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public List<String> getBuyerRights() {
        return buyerRights;
    }

    public void setBuyerRights(List<String> buyerRights) {
        this.buyerRights = buyerRights;
    }

    public List<PageRight.PAGE_RIGHT> getPageRights() {
        return pageRights;
    }

    public void setPageRights(List<PageRight.PAGE_RIGHT> pageRights) {
        this.pageRights = pageRights;
    }

    public List<String> getActionRights() {
        return actionRights;
    }

    public void setActionRights(List<String> actionRights) {
        this.actionRights = actionRights;
    }
}
