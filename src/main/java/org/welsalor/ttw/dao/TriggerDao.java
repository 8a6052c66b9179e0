/*
 * Stores and reads trigger rows in t_trigger and keeps the scheduler in step when triggers are
 * saved or deleted. Read methods return Cursors over TTWConst.PROJECTION_TRIGGERS, and fromCursor
 * maps a row into TriggerInfo by the TTWConst index constants, so that projection and those
 * indices must stay in the same order. Writes go through the base class's update, insert and
 * sqlUpdate. Saving an existing trigger then asks ScheduleManager to reschedule it, and deleting
 * one first tears down its scheduler jobs, hour-loop listeners and job links. updateNextFireTime
 * decides whether a newly computed fire time replaces the stored one, and categoryId is encoded as
 * a category sync id or name and decoded back through the column intercept hooks.
 */
package org.welsalor.ttw.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MergeCursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.welsalor.base.dao.BaseCategoryDao;
import org.welsalor.base.dao.DBColumnInfo;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.Utils;
import org.welsalor.ttw.ScheduleManager;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.TriggerInfo;

public class TriggerDao extends TTBaseDao {

	/**
	 * Single shared instance, built on the first call to me() and reused afterwards.
	 */
	private static TriggerDao me;
	private TriggerDao() {}
	
	public static TriggerDao me() {
		if( me == null ) {
			me = new TriggerDao();
		}
		return me;
	}
	
	@Override
	protected String getSyncTableName() {
		return "tt_trigger";
	}

	@Override
	protected String getTableName() {
		return "t_trigger";
	}
	
	public Cursor getAllTrigger() {
		return query(TTWConst.PROJECTION_TRIGGERS, null, null, null);
	}
	
	/**
	 * Only rows with status 3 whose stored fire time, in epoch milliseconds, is later than now,
	 * earliest first, so the first row is the soonest upcoming fire.
	 */
	public Cursor getLatestTrigger() {
		return query(TTWConst.PROJECTION_TRIGGERS, "triggerStatus=3 and nextFireTime>? ", 
				new String[]{String.valueOf(System.currentTimeMillis())},
				"nextFireTime asc");
	}
	
	/**
	 * Matches the nextFireTimeDate string that updateNextFireTime writes with the same
	 * DateUtil.dateStringDao format; if the two formats differed, this lookup would find nothing.
	 */
	public Cursor getTriggerByDate(long date) {
		return query(TTWConst.PROJECTION_TRIGGERS, "triggerStatus=3 and nextFireTimeDate=? ", 
				new String[]{org.welsalor.base.util.DateUtil.dateStringDao(date)},
				"nextFireTime asc");
	}
	
	/**
	 * A non-negative id means an existing row: it is updated by id and then rescheduled, and a
	 * rescheduling failure is only logged, so the row update still stands. A negative id inserts a
	 * new row, returns the id from insert, and makes no scheduler call.
	 */
	private long saveTrigger(long id, ContentValues c) {
		if( id >= 0 ) {
			update(c, "id=?", new String[] {String.valueOf(id)});
			try {
				ScheduleManager.me().updateTrigger(id);
			} catch(Exception e) {
				Utils.error(this, "Save trigger field " + e.getLocalizedMessage());
				e.printStackTrace();
			}
		} else {
			id = insert(c);
		}
		return id;
	}

	public void transferCategoryId(long fromId, long toId) {
		// Moves every trigger in fromId to toId. The where clause then passed to
		// initSyncLastUpdateDate covers every row now in toId, including rows that were already
		// there before the move.
		sqlUpdate("update " + getTableName() + " set categoryId=?  where categoryId=?", new String[] {String.valueOf(toId), String.valueOf(fromId)}, -1);
		initSyncLastUpdateDate("categoryId=" + toId);
	}

	public Cursor getCategoryDismissed() {
		// Returns triggers whose categoryId does not join to a t_category row with del=0, so it
		// covers both missing and deleted categories, and also categoryId -1.
		return query(TTWConst.PROJECTION_TRIGGERS, "id not in (select a.id from " + getTableName() + " as a inner join t_category as b on a.categoryId=b.id where b.del=0)", null);
	}
	
	public Cursor getTriggerById(long triggerId) {
		return query(TTWConst.PROJECTION_TRIGGERS, "id=?", new String[] {String.valueOf(triggerId)}, null);
	}
	
	public TriggerInfo getById(long triggerId) {
		// Returns null when no row has this id; the cursor is closed either way.
		return cursorToObject(getTriggerById(triggerId));
	}

	public Cursor getTriggerByCategory(long categoryId) {
		// Status-3 triggers come first, ordered by next fire time, followed by all other statuses,
		// ordered by status value. Closing the returned MergeCursor closes both inner cursors.
		Cursor runningCursor = query(TTWConst.PROJECTION_TRIGGERS, "categoryId=? and triggerStatus=3", 
				new String[]{String.valueOf(categoryId)}, "nextFireTime asc");
		Cursor otherCursor = query(TTWConst.PROJECTION_TRIGGERS, "categoryId=? and triggerStatus<>3",
				new String[]{String.valueOf(categoryId)}, "triggerStatus asc");
		return new MergeCursor(new Cursor[]{runningCursor, otherCursor});
	}
	
	public Cursor getTriggerByAll() {
		// Same two-part ordering as getTriggerByCategory, applied across all categories.
		Cursor runningCursor = query(TTWConst.PROJECTION_TRIGGERS, "triggerStatus=3",
				null, "nextFireTime asc");
		Cursor otherCursor = query(TTWConst.PROJECTION_TRIGGERS, "triggerStatus<>3",
				null, "triggerStatus asc");
		return new MergeCursor(new Cursor[]{runningCursor, otherCursor});
	}

	public boolean hasUncategoriedTrigger() {
		// categoryId -1 is the value counted as uncategorised, the same value getCategoryDismissed
		// picks up.
		return queryLong(getDbForQuery(), "select count(*) from " + getTableName() + " where categoryId=-1", null) > 0;
	}
	
	public String getTriggerName(long triggerId) {
		return queryString(getDbForQuery(), "select name from " + getTableName() + " where id=?", new String[]{String.valueOf(triggerId)});
	}

	public Cursor getTriggers(String query) {
		// The search text is wrapped in % so it matches anywhere in the name; the newest ids come
		// first.
		return query( TTWConst.PROJECTION_TRIGGERS, "name like ?", new String[]{"%" + query + "%"}, "id desc");
	}
	
	@Override
	public void delete(long triggerId) {
		// Walks every job linked to this trigger and removes its scheduler state before the
		// trigger row itself is deleted at the end.
		Cursor cursor = JobDao.me().getJobsByTriggerId(triggerId);		
		try {
			while(cursor!=null&&cursor.moveToNext()) {
				long jobId= cursor.getInt(TTWConst.INDEX_JOB_ID);
				int count = TriggerJobDao.me().getJobIndexCount(triggerId, jobId);
				// The scheduler keys jobs by (trigger, job, index), and the stored job index count
				// tells how many indices, from 0 to count-1, to delete.
				for( int i=0; i<count; i++) {
					ScheduleManager.me().getScheduler().deleteJob(ScheduleManager.me().getJobKey(triggerId, jobId, i ) );
				}
				// Hour-loop listener names are indexed from 0 to hourLoopCreatorIndexCount-1 for
				// this trigger; me() is this same instance.
				int icount=me().getHourLoopCreatorIndexCount(triggerId);
				for( int i=0; i<icount; i++) {
					ScheduleManager.me().getScheduler().getListenerManager().removeTriggerListener(
							ScheduleManager.me().getHourLoopCreatorName(triggerId, i ) );
				}
				TriggerJobDao.me().delete(triggerId, jobId);
				TriggerJobDao.me().resetJobIndexCount(triggerId, jobId);
				// A job still linked to another trigger is kept, and only a job with no remaining
				// trigger is deleted.
				if(TriggerJobDao.me().getTriggerCountOfJob(jobId)==0)
					JobDao.me().delete(jobId);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		delete("id=?", new String[] {String.valueOf(triggerId)});
	}

	public void increaseTriggerIndexCount(long triggerId) {
		// The increment is done in SQL, so the new value comes from the stored value rather than
		// from one read earlier.
		sqlUpdate("update " + getTableName() + " set triggerIndexCount=triggerIndexCount+1 where id=?", 
				new String[] {String.valueOf(triggerId)}, triggerId);
	}
	
	public void decreaseTriggerIndexCount(long triggerId) {
		sqlUpdate("update " + getTableName() + " set triggerIndexCount=triggerIndexCount-1 where id=?",
				new String[] {String.valueOf(triggerId)}, triggerId);
	}
	
	public void resetTriggerIndexCount(long triggerId) {
		sqlUpdate("update " + getTableName() + " set triggerIndexCount=0 where id=?", 
				new String[] {String.valueOf(triggerId)}, triggerId);
	}
	
	public void increaseHourLoopCreatorIndexCount(long triggerId) {
		// This counter bounds the listener indices that delete removes; a drift between it and the
		// registered listeners leaves listeners behind or misses some.
		sqlUpdate("update " + getTableName() + " set hourLoopCreatorIndexCount=hourLoopCreatorIndexCount+1 where id=?",
				new String[] {String.valueOf(triggerId)}, triggerId);
	}
	public void decreaseHourLoopCreatorCount(long triggerId) {
		sqlUpdate("update " + getTableName() + " set hourLoopCreatorIndexCount=hourLoopCreatorIndexCount-1 where id=?", 
				new String[] {String.valueOf(triggerId)}, triggerId);
	}
	public void resetHourLoopCreatorCount(long triggerId) {
		sqlUpdate("update " + getTableName() + " set hourLoopCreatorIndexCount=0 where id=?", 
				new String[] {String.valueOf(triggerId)}, triggerId);
	}

	public int getTriggerIndexCount(long triggerId) {
		return (int)queryLong(getDbForQuery(), "select triggerIndexCount from " + getTableName() + " where id=?", new String[] {String.valueOf(triggerId)});
	}

	public int getTriggerStatusCount(int status) {
		return queryCount("triggerStatus=?", new String[]{String.valueOf(status)});
	}
	
	public int getTriggerStatus(long triggerId) {
		return (int)queryLong(getDbForQuery(), "select triggerStatus from " + getTableName() + " where id=?", new String[] {String.valueOf(triggerId)});
	}

	public boolean isRandomSeconds(long triggerId) {
		// randomSeconds is stored as 1 or 0 by save, so only 1 reads as true.
		return (int)queryLong(getDbForQuery(), "select randomSeconds from " + getTableName() + " where id=?", new String[] {String.valueOf(triggerId)}) == 1;
	}
	
	public long getFireTime(long triggerId) {
		return queryLong(getDbForQuery(), "select nextFireTime from " + getTableName() + " where id=?", new String[] {String.valueOf(triggerId)});
	}
	
	public String getTriggerSummary(long triggerId) {
		return queryString( getDbForQuery(), "select summary from " + getTableName() + " where id=?", new String[] {String.valueOf(triggerId)});
	}
	
	public long getTriggerCategory(long triggerId) {
		return queryLong( getDbForQuery(), "select categoryId from " + getTableName() + " where id=?", new String[] {String.valueOf(triggerId)});
	}

	public int getHourLoopCreatorIndexCount(long triggerId) {
		return (int)queryLong(getDbForQuery(), "select hourLoopCreatorIndexCount from " + getTableName() + " where id=?", new String[] {String.valueOf(triggerId)});
	}

	public void setTriggerStatus(long triggerId, int status) {
		// Status 3 is the value that getLatestTrigger, getTriggerByDate and the merged listings
		// treat specially.
		sqlUpdate("update " + getTableName() + " set triggerStatus=? where id=?", new String[]{ String.valueOf(status), String.valueOf(triggerId)}, triggerId );
		Utils.debug(this, "set trigger status to " + status);
	}
	
	/*
	 * 0: no fire time given
	 * 1: not changed
	 * 2: updated
	 * 3: not updated and the old fire time has already passed
	 */
	public int updateNextFireTime(long triggerId, Date nextFireTime) {
		// Without a time nothing is read or written and the invalid code comes back.
		if( nextFireTime == null )
			return TTWConst.UPATE_FIRE_TIME_INVALID;

		int result = TTWConst.UPATE_FIRE_TIME_UNCHANGED;
		// With no row, oldTime stays 0 and the hour loop stays off, so the trigger is treated as
		// having no stored time.
		Cursor c = getTriggerById(triggerId);
		long oldTime = 0;
		boolean enableHourLoop = false;
		int endHour = -1;
		int endMinute = -1;
		if( c != null && c.moveToNext()) {
			oldTime = c.getLong(TTWConst.INDEX_TRIGGER_NEXT_FIRE_TIME);
			enableHourLoop = c.getInt(TTWConst.INDEX_TRIGGER_ENABLE_HOUR_LOOP) == 1;
			endHour = c.getInt(TTWConst.INDEX_TRIGGER_END_TIME_HOUR);
			endMinute = c.getInt(TTWConst.INDEX_TRIGGER_END_TIME_MINUTE);
		}
		if( c != null )
			c.close();
		// An identical time returns at once and skips every rule below.
		if( oldTime == nextFireTime.getTime() ) {
			return TTWConst.UPATE_FIRE_TIME_UNCHANGED;
		}

		boolean noOldTime = oldTime <= 0;
		boolean newTimeInFuture = nextFireTime.getTime() > System.currentTimeMillis();
		boolean oldTimeInFuture = oldTime > System.currentTimeMillis();
		boolean oldAfterNew = oldTime > nextFireTime.getTime();
		boolean oldTimePassed = oldTime <= System.currentTimeMillis();
		boolean oldBeforeNew = oldTime < nextFireTime.getTime();
		
		// All four flags need the new time to be in the future, so a past time is never stored.
		// change covers a first time; update moves a future time earlier; invalid replaces a time
		// that has passed; invalidNextDay moves a future time later. For example, with the time
		// now 10:00 and 12:00 stored, a new 11:00 sets update and a new 13:00 sets invalidNextDay.
		boolean change =  noOldTime && newTimeInFuture;
		boolean update = oldTimeInFuture && oldAfterNew && newTimeInFuture;
		boolean invalid = oldTimePassed && oldBeforeNew && newTimeInFuture;
		boolean invalidNextDay = oldTimeInFuture && oldBeforeNew && newTimeInFuture;

		// An hour loop that has not yet reached its end time today keeps its current fire time
		if( enableHourLoop && (invalid || invalidNextDay)) {
			Calendar fire = Calendar.getInstance();
			fire.setTime(nextFireTime);
			// The override applies only when the new time falls on another day. With end 18:30 and
			// the time now 17:00, endHour 18 > 17 clears both flags and the old time stays. At
			// 18:45 the hours are equal, but 30 < 45, so the new time is written.
			if(!org.welsalor.ttw.util.DateUtil.isSameDay(Calendar.getInstance(), fire)) {
				Calendar now = Calendar.getInstance();
				if(endHour > now.get(Calendar.HOUR_OF_DAY) || 
						(endHour == now.get(Calendar.HOUR_OF_DAY)&& endMinute >= now.get(Calendar.MINUTE) )) {
					invalid = false;
					invalidNextDay = false;
				}
			}
		}
		
		if( change || update || invalid || invalidNextDay) {
			// Both the milliseconds and the date string are written, so getLatestTrigger and
			// getTriggerByDate both see the new time.
			sqlUpdate("update " + getTableName() + " set nextFireTime=?,nextFireTimeDate=? where id=?",
					new String[] {
					String.valueOf(nextFireTime.getTime()),
					DateUtil.dateStringDao(nextFireTime.getTime()),
					String.valueOf(triggerId)},	triggerId);
			result = TTWConst.UPATE_FIRE_TIME_CHANGED;
		} else {
			// A time that is not stored while the old one has passed returns code 3. With no
			// stored time, oldTime 0 counts as passed, so a past new time also gives 3.
			if( oldTimePassed ) {
				result = TTWConst.UPATE_FIRE_TIME_UNCHANGED_AND_PASSED;
			}
		}
		// The log reads the name with a separate query after the update.
		Utils.debug( this, "Update " + getTriggerName(triggerId) +
				" old is " + org.welsalor.ttw.util.DateUtil.dateToString(new Date(oldTime), "yyyy-MM-dd HH:mm:ss") + 
				",new fire time is " + org.welsalor.ttw.util.DateUtil.dateToString(
						nextFireTime, "yyyy-MM-dd HH:mm:ss") + ",result :" + result);
		return result;
	}
	
	public long save(TriggerInfo info) {
	    // Booleans are stored as 1 or 0, matching the == 1 reads in fromCursor. nextFireTime,
	    // nextFireTimeDate and the index counters are not among these columns, so an update leaves
	    // them as they were.
	    ContentValues c = new ContentValues();
	    c.put("triggerMode", info.triggerMode);
	    c.put("name", info.triggerName);
	    c.put("categoryId", info.categoryId);
	    c.put("startDate", info.date);
	    c.put("startHour", info.startTimeHour);
	    c.put("startMinute", info.startTimeMinute);
	    c.put("weeks", info.weeks);
	    c.put("enableHourLoop", info.enableHourLoop ?1 :0);
	    c.put("hourLoopValue", info.hourLoopValue);
	    c.put("endHour", info.endTimeHour);
	    c.put("endMinute", info.endTimeMinute);
	    c.put("hourLoopUnit", info.hourLoopUnit);
	    c.put("summary", info.summary);
	    c.put("betweenDays", info.intervalDays);
	    c.put("excludeDays", info.excludeDays);
	    c.put("excludeWeeks",  info.excludeWeeks);
	    c.put("months", info.months);
	    c.put("loopModeInMonth", info.loopMode);
	    c.put("days", info.days);
	    c.put("weekIndex", info.weekIndex);
	    c.put("fromNow", info.fromNow ? 1 : 0);
	    c.put("wakeScreen",info.wakeScreen? 1 : 0);
	    c.put("autoIgnoreHolidays",info.autoIgnoreHolidays? 1 : 0);
	    c.put("randomSeconds", info.randomSeconds? 1 : 0);
	    c.put("randomMinutes", info.randomMinutes ? 1 : 0);
	    c.put("randomMinutesStart", info.randomMinutesStart);
	    c.put("randomMinutesEnd", info.randomMinutesEnd);
	    c.put("countDown", info.countDown);
	    c.put("triggerStatus", info.triggerStatus);
	    return saveTrigger(info.triggerId, c);
	}
	
	private TriggerInfo fromCursor(Cursor cursor) {
		// Reads the cursor's current row without moving it, and it needs a cursor built with
		// PROJECTION_TRIGGERS so that the TTWConst indices line up.
		TriggerInfo info = new TriggerInfo();
	    info.id = cursor.getLong(TTWConst.INDEX_TRIGGER_ID);
	    info.triggerName = cursor.getString(TTWConst.INDEX_TRIGGER_NAME);
	    info.triggerMode = cursor.getInt(TTWConst.INDEX_TRIGGER_TRIGGER_MODE);
	    info.categoryId = cursor.getLong(TTWConst.INDEX_TRIGGER_CATEGORY_ID);
	    info.date = cursor.getLong(TTWConst.INDEX_TRIGGER_START_DATE);
	    info.startTimeHour = cursor.getInt(TTWConst.INDEX_TRIGGER_START_TIME_HOUR);
	    info.startTimeMinute = cursor.getInt(TTWConst.INDEX_TRIGGER_START_TIME_MINUTE);
	    info.weeks = cursor.getString(TTWConst.INDEX_TRIGGER_WEEKS);
	    info.endTimeHour = cursor.getInt(TTWConst.INDEX_TRIGGER_END_TIME_HOUR);
	    info.endTimeMinute = cursor.getInt(TTWConst.INDEX_TRIGGER_END_TIME_MINUTE);
	    info.enableHourLoop = cursor.getInt(TTWConst.INDEX_TRIGGER_ENABLE_HOUR_LOOP) == 1;
	    info.hourLoopValue = cursor.getInt(TTWConst.INDEX_TRIGGER_HOUR_LOOP_VALUE);
	    info.hourLoopUnit = cursor.getInt(TTWConst.INDEX_TRIGGER_HOUR_LOOP_UNIT);
	    info.summary = cursor.getString(TTWConst.INDEX_TRIGGER_SUMMARY);
	    info.intervalDays = cursor.getInt(TTWConst.INDEX_TRIGGER_BETWEEN_DAYS);
	    info.excludeDays = cursor.getString(TTWConst.INDEX_TRIGGER_EXCLUDE_DAYS);
	    info.excludeWeeks =  cursor.getString(TTWConst.INDEX_TRIGGER_EXCLUDE_WEEKS);
	    info.months = cursor.getString(TTWConst.INDEX_TRIGGER_MONTHS);
	    info.loopMode = cursor.getInt(TTWConst.INDEX_TRIGGER_LOOP_MODE);
	    info.days = cursor.getString(TTWConst.INDEX_TRIGGER_DAYS);
	    info.weekIndex = cursor.getString(TTWConst.INDEX_TRIGGER_WEEK_INDEX);
	    info.fromNow = cursor.getInt(TTWConst.INDEX_TRIGGER_FROM_NOW) == 1;
	    info.wakeScreen = cursor.getInt(TTWConst.INDEX_TRIGGER_WAKE_SCREEN) == 1;
	    info.autoIgnoreHolidays = cursor.getInt(TTWConst.INDEX_TRIGGER_AUTO_IGNORE_HOLIDAYS) == 1;
	    info.randomSeconds = cursor.getInt(TTWConst.INDEX_TRIGGER_RANDOM_SECONDS) == 1;
	    info.randomMinutes = cursor.getInt(TTWConst.INDEX_TRIGGER_RANDOM_MINUTES) == 1;
	    info.randomMinutesStart = cursor.getInt(TTWConst.INDEX_TRIGGER_RANDOM_MINUTES_START);
	    info.randomMinutesEnd = cursor.getInt(TTWConst.INDEX_TRIGGER_RANDOM_MINUTES_END);
	    info.countDown = cursor.getInt(TTWConst.INDEX_TRIGGER_COUNT_DOWN);
	    info.triggerStatus = cursor.getInt(TTWConst.INDEX_TRIGGER_TRIGGER_STATUS);
	    return info;
	}
	private List<TriggerInfo> cursorToObjects(Cursor cursor) {
		// Reads every remaining row and closes the cursor; a null cursor gives an empty list.
		List<TriggerInfo> list = new ArrayList<TriggerInfo>();
		while(cursor!= null && cursor.moveToNext()) {
			list.add(fromCursor(cursor));
		}
		if( cursor != null )
			cursor.close();
		return list;
	}

	private TriggerInfo cursorToObject(Cursor cursor) {
		// Only the first row is used; the cursor is always closed, and null comes back when there
		// is no row.
		TriggerInfo info = null;
		if( cursor != null && cursor.moveToNext())
			info = fromCursor(cursor);

		if( cursor != null )
			cursor.close();
		return info;
	}
	
	public void resetNextFireTime(long triggerId) {
		// A stored 0 makes updateNextFireTime treat the trigger as having no old time, so the next
		// future time it is given is stored through the change rule.
		sqlUpdate("update " + getTableName() + " set nextFireTime=0 where id=?", new String[] {String.valueOf(triggerId)}, triggerId);
	}

	public int getMaxPosition(long categoryId) {
		// 1 is returned only if no row comes back. max() over a category with no triggers still
		// yields one row holding NULL, and then the value is whatever getInt gives for NULL.
		int maxPosition = 1;
		Cursor cursor = getDbForQuery().rawQuery("select max(position) from " + getTableName() + " where categoryId=?", new String[] {String.valueOf(categoryId)});
		if( cursor != null && cursor.moveToNext()) {
			maxPosition = cursor.getInt(0);
		}
		if( cursor != null )
			cursor.close();
		return maxPosition;
	}
	
	public void updateCategory(long id, long categoryId) {
		sqlUpdate("update " + getTableName() + " set categoryId=?  where id=?", new String[] {String.valueOf(categoryId), String.valueOf(id)}, id);
	}

	public boolean wakeScreen(long triggerId) {
		return queryLong(getDbForQuery(), "select wakeScreen from " + getTableName() + " where id=?", new String[] {String.valueOf(triggerId)}) == 1;
	}

	public long getTriggerIdByName(String name) {
		return queryLong(getDbForQuery(), "select id from " + getTableName() + " where name=?", new String[] {name});
	}
	
	@Override
	public void restoreTableRelateId() {
		// After the base restore, categoryId values are remapped against t_category.
		super.restoreTableRelateId();
		restoreColumnRelateId(getTableName(), "t_category", "categoryId");
	}
	
	@Override
	protected boolean interceptAddColumn(String colName, DBColumnInfo column) {
		// On export, categoryId is written as the category's sync id when it is positive, and
		// otherwise as the category name.
		if( encodeColumn("categoryId", colName, column, new ColumnEncoder() {
			@Override
			public String encode(long id) {
				long syncId = BaseCategoryDao.me().getSyncId(id);
				if( syncId > 0 ) {
					return String.valueOf(syncId);
				} else {
					return BaseCategoryDao.me().getName(id);
				}
			}
			
		}) ) {
			// Returning true means the column was handled here and the base handling is skipped.
			return true;
		}
		return super.interceptAddColumn(colName, column);
	}
	
	@Override
	protected boolean interceptInsertColumn(ContentValues c, DBColumnInfo column ) {
		// On import, the inverse of the encoder runs: the value is first resolved as a sync id to
		// a local id, and if that gives no positive id it is looked up as a category name.
		if( decodeColumn("categoryId", column, c, new ColumnDecoder() {			

			@Override
			public long decode(String value) {
				long id = BaseCategoryDao.me().getRealId(value);
				if( id > 0 ) {
					return id;
				} else {
					return BaseCategoryDao.me().getIdByName(value);
				}
			}
		}) ) {
			return true;
		}
		return super.interceptInsertColumn(c, column);
	}
	
	@Override
	protected boolean enableSyncId() {
		return true;
	}
}
