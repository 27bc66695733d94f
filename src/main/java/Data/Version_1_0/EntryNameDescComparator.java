/*
 * Orders entries by name in reverse by swapping the arguments to case-sensitive String.compareTo.
 */
package Data.Version_1_0;

import java.util.Comparator;

public class EntryNameDescComparator implements Comparator{

	public int compare(Object object1, Object object2){
		Entry entry1 = (Entry) object1;
		Entry entry2 = (Entry) object2;
		
		return entry2.name.compareTo(entry1.name);
	}
	
}
