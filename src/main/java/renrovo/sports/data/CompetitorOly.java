/*
 * Wraps an array of competitor items and answers title, image and existence queries by index. An
 * index at or past the array length yields null, or false for getExists, instead of throwing.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Image;

import java.io.Serializable;
import java.util.Arrays;

public class CompetitorOly implements Serializable {
    
	private static final long serialVersionUID = 3670915362934171727L;

    private CompetitorOlyItem[] competitorOlyItems = null;
   
    @Override
    public String toString() {
        return "CompetitorOly(competitorOlyItems=" + Arrays.deepToString(competitorOlyItems) + ")";
    }
    
    public CompetitorOly(CompetitorOlyItem[] competitorOlyItem)
	{
    	competitorOlyItems = competitorOlyItem;
	}

    /**
     * With two items, index 2 returns null. A negative index still throws
     * ArrayIndexOutOfBoundsException, and the array passed to the constructor must be non-null.
     */
    public String getTitle(int index) {
    	if (competitorOlyItems.length > index)
    		return competitorOlyItems[index].getTitle();
    	return null;
    }

    public Image[] getImages(int index) {
    	if (competitorOlyItems.length > index)
    		return competitorOlyItems[index].getImages();
    	return null;
    }
     
    public boolean getExists(int index)
    {
    	// Existence means a non-null title, so an item that is in range but has a null Title also
    	// counts as absent.
    	return (getTitle(index) != null);
    }

}
