package org.welsalor.ttw;

/**
 * A plain holder with public mutable fields and no validation. The list fields hold
 * comma-separated numbers, as their comments show.
 */
public class TriggerInfo {
	/** 触发器ID */
    public long id;
    
    /** 触发器类别ID */
    public long categoryId;
    
    /** 触发器名称  */
    public String triggerName;
    
    /** 执行模式 */
    public int triggerMode = -1;
    
    /** 触发器状态  */
    public int triggerStatus;
    
    /** 倒计时长度 */
    public int countDown = -1;
    
    /** 只执行一次的日期 */
    public long date;
    
    /** 执行循环月份，如"1,2,3,8,10,11" */
    public String months;

    /** 执行循环周, 如"1,2,5,6"  */
    public String weeks;
    
    /** 执行循环天, 如"1,3,5,6"  */
    public String days;
    
    /** 每月第几周,如"-1,2" (最后一个，第二个)  */
    public String weekIndex;
    
    /** 排除循环日, 如"1,2,5,6"  */
    public String excludeDays;
    
    /** 排除循环周, 如"1,2,5,6"  */
    public String excludeWeeks;
    
    /** 是否自动忽略节假日 */
    public boolean autoIgnoreHolidays;

    /** 开始时间, 时 */
    public int startTimeHour = -1;
    
    /** 开始时间, 分 */
    public int startTimeMinute = -1;
    
    /** 结束时间, 时 */
    public int endTimeHour = -1;
    
    /** 结束时间, 分 */
    public int endTimeMinute = -1;
   
    /** 间隔天数 */
    public int intervalDays = -1;
    
    /** 执行间隔 */
    public boolean enableHourLoop;
    
    /**
     * This field starts at 0, unlike its -1 neighbours.
     */
    public int hourLoopValue ;
    
    public int hourLoopUnit = -1;
    
    /** 循环模式 enum */
    public int loopMode = -1;
    
    /** 是否从现在开始执行 */
    public boolean fromNow;
    
    /** 亮屏后执行 */
    public boolean wakeScreen;

    /** 触发的任务列表 */
    public String summary;
    
    public long triggerId = -1L;
    
    public boolean randomMinutes ;
    
    public int randomMinutesStart;
    
    public int randomMinutesEnd;
    
    public boolean randomSeconds ;
}
