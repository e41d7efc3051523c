/*
 * Maps a colour name to a java.awt.Color through a fixed table: the name is lower-cased, matched
 * to a "#RRGGBB" string and parsed by Color.decode.
 */
package global;

import java.awt.Color;

public class CustomColour {
    
    public static Color getCustomColour(String strColour){
        
        String strHtmlColor = "";
        Color clCustom = null;

        try{
            // Lower-casing makes matching case-insensitive, so "Dark Grey" matches the "dark grey"
            // case. Both "darkgray" and "dark grey" spellings are accepted. A null name throws
            // here, the catch leaves clCustom null, and the method returns null.
            switch(strColour.toLowerCase()){
                case "black":
                    strHtmlColor = "#000000";
                    break;
                case "gray":
                    strHtmlColor = "#808080";
                    break;
                case "darkgray":
                case "dark grey":    
                    strHtmlColor = "#2F4F4F";
                    break;
                case "lightgray":
                case "light grey":
                     strHtmlColor = "#D3D3D3";
                    break;
                case "red":
                    strHtmlColor = "#FF0000";
                    break;
                case "green":
                    strHtmlColor = "#38A242";
                    break;
                case "dark green":
                    strHtmlColor = "#28722F";
                    break;
                case "blue":
                    strHtmlColor = "#0000FF";
                    break;
                case "dark blue":
                    strHtmlColor = "#0909A9";
                    break;
                case "magenta":
                    strHtmlColor = "#D62D96";
                    break;
                 case "cyan":
                    strHtmlColor = "#22C3C3";
                    break;
                case "dark orange":
                    strHtmlColor = "#E1760C";
                    break;
                 case "orange":
                    strHtmlColor = "#FF7F00";
                    break;
                case "pink":
                    strHtmlColor = "#E66077";
                    break;
                case "yellow":    
                    strHtmlColor = "#BFBF13";
                    break;
                 // Any name not listed falls back to black rather than failing.
                 default:
                     strHtmlColor = "#000000";
            }

            // Color.decode reads the text after "#" as hexadecimal red, green and blue pairs and
            // gives an opaque colour.
            clCustom = Color.decode(strHtmlColor);

            return clCustom;

        } catch(Exception ex){
            System.out.println("Error at CustomColour.getCustomColour: " + ex);
            return clCustom;
        } finally{
            // The return in finally decides the result on every path, so the method yields the
            // decoded colour or null and never throws.
            return clCustom;
        }
    } 
}
