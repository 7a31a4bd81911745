/*
 * Collects storage roots that the app can both read and write, first from the folders under
 * /storage and, when that listing returns null, from StorageUtils.getStorageList. loadList then
 * orders the roots that pass Utills.checkWriteAbility by total capacity, largest first, and
 * appends the remaining roots after them in sdListWriteAbleSortedBySize.
 */
package com.zallebex.mafatihEn.cls;

import android.os.StatFs;

import com.zallebex.mafatihEn.libs.StorageUtils;
import com.zallebex.mafatihEn.libs.Utills;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class SDCards {
	public String[] sdList;
	/**
	 * Counts the readable and writable roots found, so after loadList it equals sdList.length.
	 */
	public int Count;
	public String[] sdID;
	public String[] sdListWriteAbleSortedBySize;

	public void loadList() {
	    List<String> tmplist = new ArrayList<String>();
	    int k=0;
	    // collect readable and writable storage roots

	    File[] f = new File("/storage").listFiles();

	    if(f!=null){
	        for (File fi : f) {
	            if (fi.canRead() && fi.canWrite()){
	            	tmplist.add(fi.getPath());
	            	k++;
	            }

	        }
	    }else{
	        List<StorageUtils.StorageInfo> s = StorageUtils.getStorageList();
	        for (int i=0; i<s.size();++i){
	        	String p = s.get(i).path;
	            if (new File(p).canRead() && new File(p).canWrite()){
	            	tmplist.add(p);
	            	k++;
	            }
	        }
	    }
	    Count = k;
	    
	    sdList = tmplist.toArray(new String[tmplist.size()]);
	    tmplist.clear();
	    for (String item : sdList) {
			if(Utills.checkWriteAbility(item))
				tmplist.add(item);
		}
	    // Maps total bytes to an index in tmplist. Two roots with the same capacity share one key,
	    // so only the later index is kept, and the other root is placed by the tail loop instead.
	    Hashtable<Long, Integer> sizeIndx = new Hashtable<Long, Integer>();
	    for (int i = 0; i < tmplist.size(); i++) {
	     StatFs stat = new StatFs(tmplist.get(i));
	     // Block size times block count gives the total capacity. The long casts keep the product
	     // from overflowing int: 4096 * 1,000,000 = 4,096,000,000.
	     long bytesTotal = (long) stat.getBlockSize() *(long) stat.getBlockCount();
	     sizeIndx.put(bytesTotal, i);
	    }
	    final List<Long> v = new ArrayList<Long>(sizeIndx.keySet());
	    Collections.sort(v, Collections.reverseOrder());

	    // The array is sized to all roots, because the roots that pass the write check are a
	    // subset of sdList.
	    sdListWriteAbleSortedBySize = new String[sdList.length];

	    // writable storages first, largest first, then the remaining ones
	    int j=0;
	    for (Long key : v)
	     sdListWriteAbleSortedBySize[j++]=tmplist.get(sizeIndx.get(key));
	    for (String item : sdList) {
			if(!Arrays.asList(sdListWriteAbleSortedBySize).contains(item)){
				sdListWriteAbleSortedBySize[j++]=item;
			}
		}
	}
}
