package controllers;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.drarotro.easycapture.core.services.logs.LogService;

import controllers.authentication.BasicAuthenticationAction;

import models.request.OBObjectID;

import play.libs.Json;
import play.mvc.Controller;
import play.mvc.Result;
import play.mvc.With;

@Singleton
public class WSLogs extends Controller {

  private final LogService logService;

  @Inject
  public WSLogs(LogService logService) {
    this.logService = logService;
  }

  /**
   * Check the integrity of the whole log tree.
   *
   * @return whether all logs are intact
   */
  @With(BasicAuthenticationAction.class)
  public Result checkAllLogsIntegrity() {
    return ok(Json.toJson(logService.checkTreeLogIntegrity()));
  }

  /**
   * Return the number of logs according to parameters.
   *
   * @param targetID An optional target id
   * @param topic An optional topic
   * @param action An optional action
   * @param user An optional user
   * @param startDate An optional start date
   * @param endDate An optional end date
   * @return Return the number of logs according to parameters
   */
  @With(BasicAuthenticationAction.class)
  public Result getNbLogs(String targetID, String topic, String action, String user, String startDate, String endDate) {
    return ok(Json.toJson(logService.getNbLogs(targetID, topic, action, user, startDate, endDate)));
  }

  /**
   * Return all logs according to parameters.
   *
   * @param targetID An optional target id
   * @param topic An optional topic
   * @param action An optional action
   * @param user An optional user
   * @param startDate An optional start date
   * @param endDate An optional end date
   * @param limit An optional limit
   * @param page An optional number of the page. Used in conjunction with the limit.
   * @return all logs according to parameters
   */
  @With(BasicAuthenticationAction.class)
  public Result getLogs(
      String targetID,
      String topic,
      String action,
      String user,
      String startDate,
      String endDate,
      int limit,
      int page) {
    try {
      return ok(Json.toJson(logService.getLogs(targetID, topic, action, user, startDate, endDate, limit, page)));
    } catch (IllegalArgumentException e) {
      return badRequest(Json.toJson(e));
    }
  }

  /**
   * Return the Integrity of a log according to its id.
   *
   * @param pLogID The log id
   * @return the Integrity of a log according to its id
   */
  @With(BasicAuthenticationAction.class)
  public Result checkLogIntegrity(OBObjectID pLogID) {
    try {
      return ok(Json.toJson(logService.checkLogNodeIntegrity(pLogID.getId())));
    } catch (IllegalArgumentException e) {
      return badRequest(Json.toJson(e));
    }
  }

}
