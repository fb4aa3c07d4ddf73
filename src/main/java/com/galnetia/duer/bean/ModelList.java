/*
 * A response carrying a list of schedules, each with time fields, switch and type codes, attribute
 * name/value pairs and device IDs. ScheduleList.init makes one schedule a copy of another: the
 * scalar fields are shared, which is safe because String and Integer are immutable, while the two
 * lists are deep-copied by writing them to an in-memory object stream and reading them back. Both
 * nested classes are Serializable, so the copy can carry AttributeList elements. equals and
 * hashCode compare the scheduleList entries field by field, which lets copies be compared with
 * their source.
 */
package com.galnetia.duer.bean;

import com.galnetia.duer.http.BaseResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ModelList extends BaseResponse {

	public List<ScheduleList> scheduleList;

	public static class ScheduleList implements Serializable {
		public String scheduleId;
		public String scheduleName;
		public String startTime;
		public String endTime;
		public String repeat;
		public Integer onoff;
		public Integer type;
		public Integer subjectId;
		public ArrayList<AttributeList> attributeList;
		public ArrayList<String> deviceList;

		/**
		 * A null source throws a NullPointerException on its first read. A null list field is
		 * copied as null, because a null written to the stream reads back as null.
		 */
		public void init(ScheduleList scheduleList) {
			this.scheduleId = scheduleList.scheduleId;
			this.scheduleName = scheduleList.scheduleName;
			this.startTime = scheduleList.startTime;
			this.endTime = scheduleList.endTime;
			this.repeat = scheduleList.repeat;
			this.onoff = scheduleList.onoff;
			this.type = scheduleList.type;
			this.subjectId = scheduleList.subjectId;
			// If the first copy succeeds and the second fails, attributeList is already replaced
			// while deviceList keeps its old value, and the error is only printed.
			try {
				this.attributeList = deepCopy(scheduleList.attributeList);
				this.deviceList = deepCopy(scheduleList.deviceList);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		@SuppressWarnings("unchecked")
		public static <T> ArrayList<T> deepCopy(ArrayList<T> src) throws IOException, ClassNotFoundException {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(src);

			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);

			// The unchecked cast holds because the stream returns the same runtime class it was
			// given.
			return (ArrayList<T>) in.readObject();
		}

		/**
		 * Null-safe: two null fields count as equal, and a null never equals a non-null.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			ScheduleList list = (ScheduleList) o;
			//noinspection SimplifiableIfStatement
			boolean isEquals = Objects.equals(this.scheduleId, list.scheduleId)
					&& Objects.equals(this.scheduleName, list.scheduleName)
					&& Objects.equals(this.startTime, list.startTime)
					&& Objects.equals(this.endTime, list.endTime)
					&& Objects.equals(this.repeat, list.repeat)
					&& Objects.equals(this.onoff, list.onoff)
					&& Objects.equals(this.type, list.type)
					&& Objects.equals(this.subjectId, list.subjectId)
					&& Objects.equals(list.attributeList, this.attributeList);
			if (!isEquals) {
				return false;
			}

			// Both lists compare in order, element by element, so the same device IDs in a
			// different order are not equal.
			isEquals = Objects.equals(this.deviceList, list.deviceList);
			return isEquals;
		}

		/**
		 * Uses the same fields as equals, so equal schedules always hash alike. A null field
		 * counts as 0.
		 */
		@Override
		public int hashCode() {
			int result = Objects.hashCode(scheduleId);
			result = 31 * result + Objects.hashCode(scheduleName);
			result = 31 * result + Objects.hashCode(startTime);
			result = 31 * result + Objects.hashCode(endTime);
			result = 31 * result + Objects.hashCode(repeat);
			result = 31 * result + Objects.hashCode(onoff);
			result = 31 * result + Objects.hashCode(type);
			result = 31 * result + Objects.hashCode(subjectId);
			result = 31 * result + Objects.hashCode(attributeList);
			result = 31 * result + Objects.hashCode(deviceList);
			return result;
		}
	}

	/**
	 * A name/value pair; equality and hashing use both fields.
	 */
	public static class AttributeList implements Serializable {
		public String name;
		public String value;

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			AttributeList list = (AttributeList) o;

			//noinspection SimplifiableIfStatement
			if (name != null ? !name.equals(list.name) : list.name != null)
				return false;
			// A null value equals only another null value.
			return value != null ? value.equals(list.value) : list.value == null;

		}

		@Override
		public int hashCode() {
			// For name "a" and value null: "a".hashCode() is 97, then 31 * 97 + 0 gives 3007.
			int result = name != null ? name.hashCode() : 0;
			result = 31 * result + (value != null ? value.hashCode() : 0);
			return result;
		}
	}
}
