/*
 * Orders entries by display type name in reverse by swapping the arguments, so Web comes first and
 * Bank last.
 */
package Data.Version_1_0;

import java.util.Comparator;

public class EntryTypeDescComparator implements Comparator{

	public int compare(Object object1, Object object2){
		Entry entry1 = (Entry) object1;
		Entry entry2 = (Entry) object2;
		
		return entry2.getTypeName().compareTo(entry1.getTypeName());
	}
	
}
