/*
 * Holds one cached statistics record (priority, key, raw byte payload, creation time and data
 * type) and defines its ordering and identity. Ordering mostly puts higher priority first and,
 * within one priority, older createTime first, but records on opposite sides of the class load
 * time can flip that. Identity uses only key and createTime, so two records with the same key and
 * time are equal whatever their payload.
 */
package sg.bigo.sdk.blivestat.database;

import java.io.Serializable;

public class StatCacheDao implements Serializable, Comparable<StatCacheDao> {
	/**
	 * Captured once when the class is loaded; compareTo uses it to tell records created before
	 * this process run from those created after.
	 */
	private static long sLoadTime = System.currentTimeMillis();
	@SuppressWarnings("unused")
	private int priority;
	@SuppressWarnings("unused")
	private String key;
	@SuppressWarnings("unused")
	private byte[] value;
	@SuppressWarnings("unused")
	private long createTime;
	@SuppressWarnings("unused")
	private int dataType;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{StatCacheDao : ");
		sb.append("key=").append(key).append(",");
		sb.append("priority=").append(priority).append(",");
		sb.append("createTime=").append(createTime).append(",");
		sb.append("dataType=").append(dataType).append("}");
		return sb.toString();
	}

	@Override
	public int compareTo(StatCacheDao comp) {
		long compCreateTime = comp.getCreateTime();
		int priority = comp.getPriority();
		if (this.priority > priority) {
			if (sLoadTime > this.createTime && sLoadTime < compCreateTime) {
				return 1;
			}
			return -1;
		} else if (this.priority == priority) {
			if (this.createTime > compCreateTime) {
				return 1;
			} else if (this.createTime < compCreateTime) {
				return -1;
			}
			return 0;
		} else {
			if (sLoadTime < compCreateTime && sLoadTime > this.createTime) {
				return 1;
			} else if (sLoadTime > compCreateTime && sLoadTime < this.createTime) {
				return -1;
			}
		}
		return 1;
	}

	@Override
	public int hashCode() {
        // Uses the same two fields as equals, so equal records hash alike; a null key throws
        // NullPointerException here.
        return key.hashCode() + String.valueOf(createTime).hashCode() ;
	}

    @Override
    public boolean equals(Object obj) {
        // Objects of other types fall back to Object identity comparison.
        if (!(obj instanceof StatCacheDao)){
            return super.equals(obj);
        }

        StatCacheDao other = (StatCacheDao) obj;


        return (key.equals(other.getKey())
                &&createTime == other.getCreateTime());
    }
    
    
}
