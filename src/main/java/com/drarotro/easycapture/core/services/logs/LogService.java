package com.drarotro.easycapture.core.services.logs;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.bson.types.ObjectId;

import com.drarotro.easycapture.core.actors.LogActor;
import com.drarotro.easycapture.core.dao.logs.ChecksumNodeDAO;
import com.drarotro.easycapture.core.dao.logs.LogDAO;
import com.drarotro.easycapture.core.model.logs.ChecksumNode;
import com.drarotro.easycapture.core.model.logs.Log;

import akka.actor.ActorRef;
import akka.pattern.Patterns;
import akka.util.Timeout;
import play.Logger;
import scala.concurrent.Await;
import scala.concurrent.duration.Duration;

/**
 * The audit logs. Logs are written by the actor "LogActor", one at a time, each chained to the one
 * before by a checksum node; the integrity checks recompute the chain. In the search filters "_"
 * (or an empty value) means "any"; dates are epoch milliseconds, yyyy-MM-dd or ISO instants.
 */
@Singleton
public class LogService {

    private static final String NO_FILTER = "_";
    private static final long FLUSH_TIMEOUT_SECONDS = 30;

    private final ActorRef logActor;
    private final LogDAO logDAO;
    private final ChecksumNodeDAO checksumNodeDAO;

    @Inject
    public LogService(@Named("LogActor") ActorRef logActor, LogDAO logDAO, ChecksumNodeDAO checksumNodeDAO) {
        this.logActor = logActor;
        this.logDAO = logDAO;
        this.checksumNodeDAO = checksumNodeDAO;
    }

    /** Sends the log to the log actor, which stores it. */
    public void sendAddLog(Log log) {
        logActor.tell(log, ActorRef.noSender());
    }

    /** Waits until the log actor has stored every log sent before (used at stop). */
    public void purgeLogService() {
        try {
            Timeout timeout = new Timeout(Duration.create(FLUSH_TIMEOUT_SECONDS, TimeUnit.SECONDS));
            Await.result(Patterns.ask(logActor, LogActor.FLUSH, timeout), timeout.duration());
        } catch (Exception e) {
            Logger.error("Logs not all written", e);
        }
    }

    /**
     * Stores the log and chains it to the last one. Called by the log actor; synchronized with the
     * checks so that a check never sees a log without its node.
     */
    public static synchronized void appendLog(Log log, LogDAO logDAO, ChecksumNodeDAO checksumNodeDAO) {
        logDAO.save(log);
        ChecksumNode last = checksumNodeDAO.getLast();
        checksumNodeDAO.save(last == null ? new ChecksumNode(0, log.getId(), null, ChecksumNode.compute("", log))
            : new ChecksumNode(last.getIndex() + 1, log.getId(), last.getId(), ChecksumNode.compute(last.getChecksum(), log)));
    }

    /** @return true when every log is in the chain, in order, with the checksum of its values */
    public boolean checkTreeLogIntegrity() {
        synchronized (LogService.class) {
            List<ChecksumNode> nodes = checksumNodeDAO.getAll();
            String previousChecksum = "";
            String previousId = null;
            for (int i = 0; i < nodes.size(); i++) {
                ChecksumNode node = nodes.get(i);
                Log log = logDAO.getById(node.getLogId());
                if (node.getIndex() != i || !Objects.equals(previousId, node.getPreviousNodeId()) || log == null
                    || !ChecksumNode.compute(previousChecksum, log).equals(node.getChecksum())) {
                    Logger.warn("Log chain broken at node " + i + " (log " + node.getLogId() + ")");
                    return false;
                }
                previousChecksum = node.getChecksum();
                previousId = node.getId();
            }
            return logDAO.countLogs(null, null, null, null, null, null) == nodes.size();
        }
    }

    /**
     * @return true when the log still has the checksum computed when it was written
     * @throws IllegalArgumentException when the id is not that of a log
     */
    public boolean checkLogNodeIntegrity(String logId) {
        if (logId == null || !ObjectId.isValid(logId)) {
            throw new IllegalArgumentException("Invalid log id: " + logId);
        }
        synchronized (LogService.class) {
            Log log = logDAO.getById(logId);
            ChecksumNode node = checksumNodeDAO.getByLogId(logId);
            if (log == null && node == null) {
                throw new IllegalArgumentException("Unknown log: " + logId);
            }
            if (log == null || node == null) {
                return false;
            }
            String previousChecksum = "";
            if (node.getPreviousNodeId() != null) {
                ChecksumNode previous = checksumNodeDAO.getById(node.getPreviousNodeId());
                if (previous == null) {
                    return false;
                }
                previousChecksum = previous.getChecksum();
            }
            return ChecksumNode.compute(previousChecksum, log).equals(node.getChecksum());
        }
    }

    /** @throws IllegalArgumentException on a bad topic, action or date */
    public long getNbLogs(String targetID, String topic, String action, String user, String startDate, String endDate) {
        return logDAO.countLogs(filter(targetID), topic(topic), action(action), filter(user), date(startDate, false),
            date(endDate, true));
    }

    /** @throws IllegalArgumentException on a bad topic, action, date, limit or page */
    public List<Log> getLogs(String targetID, String topic, String action, String user, String startDate, String endDate,
        int limit, int page) {
        if (limit < 0 || page < 0) {
            throw new IllegalArgumentException("Bad limit or page: " + limit + ", " + page);
        }
        return logDAO.getLogs(filter(targetID), topic(topic), action(action), filter(user), date(startDate, false),
            date(endDate, true), limit, page);
    }

    private static String filter(String value) {
        return value == null || value.isEmpty() || NO_FILTER.equals(value) ? null : value;
    }

    private static Log.TOPIC topic(String value) {
        return filter(value) == null ? null : Log.TOPIC.valueOf(value);
    }

    private static Log.ACTION action(String value) {
        return filter(value) == null ? null : Log.ACTION.valueOf(value);
    }

    /** A date alone is taken as the start of that day, or its end for an end date. */
    private static Date date(String value, boolean end) {
        if (filter(value) == null) {
            return null;
        }
        try {
            if (value.matches("\\d+")) {
                return new Date(Long.parseLong(value));
            }
            if (value.length() == 10) {
                LocalDate day = LocalDate.parse(value);
                return Date.from((end ? day.plusDays(1) : day).atStartOfDay(ZoneId.systemDefault()).toInstant()
                    .minusMillis(end ? 1 : 0));
            }
            return Date.from(Instant.parse(value));
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("Bad date: " + value, e);
        }
    }
}
