package atlas.moses.command;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable command definition with its trigger settings and display counters.
 */
public final class TriggerCommand implements Serializable {

    /**
     * 命令ID
     */
    public String commandId;

    /**
     * 命令类型
     */
    public String commandType;

    /**
     * 激发事件
     */
    public final HashMap<Integer, Boolean> triggerEvents = new HashMap<>(32);

    /**
     * 触发开始时间
     */
    public long startTime;

    /**
     * 过期时长
     */
    public long expireDuration;

    /**
     * 最小间隔
     */
    public long minInterval;

    /**
     * 最大展示次数
     */
    public long maxCount;

    /**
     * These counters are serialized with the rest. Any field change alters the default serial
     * form, so files written earlier then fail to load and CommandLoader returns null.
     */
    public int currentCount; //当前展示次数

    public long lastTriggeredTime; //最后触发时间

    public TriggerCommand() {
    }

    /**
     * Valid only when both ids are non-empty and all four limits are strictly positive.
     * currentCount, lastTriggeredTime and triggerEvents are not checked.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(commandId) && !TextUtils.isEmpty(commandType)
                && startTime > 0 && expireDuration > 0 && minInterval > 0 && maxCount > 0;
    }

    @Override
    public final String toString() {
        return "ApusKnowCommand{" +
                "commandId='" + commandId + '\'' +
                ", commandType='" + commandType + '\'' +
                ", triggerEvents=" + triggerEvents +
                ", startTime=" + startTime +
                ", expireDuration=" + expireDuration +
                ", minInterval=" + minInterval +
                ", maxCount=" + maxCount +
                ", currentCount=" + currentCount +
                ", lastTriggeredTime=" + lastTriggeredTime +
                '}';
    }
}
