/*
 * Opens a window with a bar chart of how often each of the 64 hexagrams occurred, using one bar
 * per count array element and labelling them 1 to 64. The top and tick spacing of the y-axis come
 * from the largest count: getHighestInt finds it and getIncrementSettings picks a size tier. Both
 * are done before the chart is built and added. Any exception during construction goes to
 * ErrorHandler instead of propagating, and the frame is then never made visible.
 */
package insights;

import barchart.Axis;
import barchart.Bar;
import barchart.BarChart;

import global.ErrorHandler;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/*
A bar chart to show Hexagram occurrences
*/
public class HexagramOccBarChart extends JFrame
{ 
    /**
     * Class name passed to ErrorHandler to identify where a failure happened.
     */
    final String THIS_CLASS = "HexagramOccBarChart";

    public HexagramOccBarChart(int[] intData, String strCriteriaMessage)
    {
        try{
            ImageIcon icon = new ImageIcon("support_files/zhong.png");
            setTitle("Hexagram Occurrences");
            this.setIconImage(icon.getImage());
            setSize(815, 390);
            setLocationRelativeTo(null);        

            ArrayList alHgOcs = new ArrayList();

            // Element i holds the count for hexagram i + 1, so intData needs at least 64 elements;
            // a shorter array throws here and is handled by the catch below.
            for(int i = 0; i <= 63 ; i++)
            {
                //Create graph bars
                alHgOcs.add(new Bar(intData[i], Color.DARK_GRAY, String.valueOf((i + 1))));
            }

            int intHighestInt = getHighestInt(intData);
            int[] intIncrements = getIncrementSettings(intHighestInt);

            // The axis maximum is the highest count plus the buffer of its tier; for example, a
            // highest count of 37 selects the tier 10, 5, 1, 20, which gives a maximum of 57.
            Axis axisY = new Axis(intHighestInt + intIncrements[3] ,0, intIncrements[0], intIncrements[1], intIncrements[2], "Occurrence Count");

            BarChart barChart = new BarChart(alHgOcs, axisY, "Hexagram Numbers", "Occurrences", strCriteriaMessage, 800, 350);

            add(barChart); 
            setVisible(true);
        }catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "createHOccBarChart", ex);
        }
    }
    
    private int getHighestInt(int[] intData)
    {
        // Starting at 0 means all-zero data yields 0, which selects the smallest tier.
        int intResult = 0;
        
        try{
            for(int i = 0; i <= 63 ; i++)
            {
                if(intData[i] > intResult)
                {
                    intResult = intData[i];
                }
            }
        }catch(Exception ex){
            System.err.println("Error at getHighestInt: " + ex);
            
        }finally{
            // Returning from finally hands back the highest value found so far and discards any
            // exception from the loop, such as one from a short array.
            return intResult;
        }
    }
       
    /*
    Returns an array with the needed settings for the bar chart depending on its size.
    intIncrementSettings[0] = Y-Axis Increment
    intIncrementSettings[1] = Y-Axis Sub-increment
    intIncrementSettings[2] = Y-Axis Widget (the number along the axis)
    intIncrementSettings[3] = YmaxBuffer(space between top bars and highest "widget" number)
    */
    
    private int[] getIncrementSettings(int intHighestInt)
    {
        int[] intIncrementSettings = new int[4];
        
        try{
            // Each tier includes its upper bound, so 500 uses the 50-step tier and 501 the
            // 100-step tier. Because the first and last branches cover everything up to 10 and
            // above 10000, every input fills the array.
            if(intHighestInt <= 10)//5, 1, 1, 10
            {
                intIncrementSettings[0] = 5;
                intIncrementSettings[1] = 1;
                intIncrementSettings[2] = 1;
                intIncrementSettings[3] = 10;
            }
            else if(intHighestInt > 10 && intHighestInt <= 50)//10, 5, 1, 20
            {
                intIncrementSettings[0] = 10;
                intIncrementSettings[1] = 5;
                intIncrementSettings[2] = 1;
                intIncrementSettings[3] = 20;
            }
            else if(intHighestInt > 50 && intHighestInt <= 100)//20, 10, 5, 40
            {
                intIncrementSettings[0] = 20;
                intIncrementSettings[1] = 10;
                intIncrementSettings[2] = 5;
                intIncrementSettings[3] = 40;
            }
            else if(intHighestInt > 100 && intHighestInt <= 500)//50, 25, 25, 100
            {
                intIncrementSettings[0] = 50;
                intIncrementSettings[1] = 25;
                intIncrementSettings[2] = 25;
                intIncrementSettings[3] = 100;
            }
            else if(intHighestInt > 500 && intHighestInt <= 1000) //100, 50, 25, 200 
            {
                intIncrementSettings[0] = 100;
                intIncrementSettings[1] = 50;
                intIncrementSettings[2] = 25;
                intIncrementSettings[3] = 200;
            }
            else if(intHighestInt > 1000 && intHighestInt <= 10000) //1000, 1000, 500, 2000 
            {
                intIncrementSettings[0] = 1000;
                intIncrementSettings[1] = 1000;
                intIncrementSettings[2] = 500;
                intIncrementSettings[3] = 2000;
            }
            else if(intHighestInt > 10000) //1000, 500, 500, 1000
            {
                intIncrementSettings[0] = 1000;
                intIncrementSettings[1] = 500;
                intIncrementSettings[2] = 500;
                intIncrementSettings[3] = 1000;
            }
        }catch(Exception ex){
            System.out.println("Error at getIncrementSettings: " + ex);
        }finally{
            return intIncrementSettings;
        }
    }
}
