/*
 * Justifies a Scene2D label's text to the label's current width by widening the gaps between
 * words. Every candidate line is measured with one GlyphLayout built from the constructor's font.
 * For each paragraph, updateText packs words greedily into lines that fit. It then widens the gaps
 * in two passes while the measured width still fits. Finally it collapses doubled spaces at the
 * paragraph's end and writes everything back into the label. The font is the only state kept
 * between calls.
 */
package ixbevik.lib;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import ixbevik.lib.simple.Logg;

public class MaTextJustify {
    BitmapFont font;
    public MaTextJustify( BitmapFont font ){
        this.font = font;
    }
    /**
     * Rewrites the label's text in place. The label's width must already be set, because every fit
     * test compares against getWidth().
     */
    public void updateText( Label label ) {
        Array<String> lines = new Array<String>();
        // Paragraphs are split on LF or CRLF, and output lines are joined again with CRLF.
        String s[] = label.getText().toString().split("\\r?\\n");

        //calculate spaces:
        String newText = "";
        float labelWidth = label.getWidth();

        for( String par : s ) {
        String ss[] = par.split(" ");
        String result = "";
        // A paragraph made only of spaces splits into zero words, so it is emitted as an empty
        // line.
        if( ss.length==0 ){
            newText += par.trim()+"\r\n";
            continue;
        }
        // count caps the lines built for one paragraph at 50. The current line holds the words
        // from start up to, but not including, i.
        int i=0, count = 50;
        int start = 0;
        result = ss[i++];

        //construct a Glyph layout to calculate size of the text
        GlyphLayout layout = new GlyphLayout( font, result, new Color(1,1,1,1), labelWidth, Align.left, false );


        String finalText = "";
        String newText2 = new String( result );

        while( count-- > 0 ) { //this paragraph

            // Stops once every word has been placed. An empty paragraph produces no lines in this
            // loop.
            if (start >= ss.length || par.isEmpty()) break;
            //first try grow this text up to the very end
            while (layout.width <= labelWidth) {
                if (i >= ss.length) break; //unless all the paragraph is finished
                newText2 = new String(result);
                result += " " + ss[i++];
                layout.setText(font, result.trim());
            }
            if( layout.width <= labelWidth ){
                newText2 = new String(result);
            }
            else{
                // The word that made the line overflow is handed back so that it starts the next
                // line.
                i--;
            }
            layout.setText( font, newText2.trim() );
            Logg.log( "wi"+newText2, labelWidth, "result:",layout.width);


                    // First pass: the line is rebuilt from its words with sp growing each round,
                    // for at most 300 rounds. A word gets two trailing spaces only while its
                    // position in the line is below sp minus the paragraph's word count. With 10
                    // words, for example, the first doubled gap appears when sp reaches 11.
                    int sp = 0;
                    int count2 = 300;
                    String newResult = new String(newText2);
                    String newResult2 = null;

                //now fill with spaces
                while (layout.width <= labelWidth) {
                    if( count2-- <= 0 ) break;
                    newResult2 = new String(newResult);
                    sp++;
                    int x = 0;
                    newResult = "";
                    for (int j = start; j < i; j++) {
                        if (x < sp - ss.length) {
                            newResult += ss[j] + "  ";
                        } else {
                            newResult += ss[j] + " ";
                        }
                        x++;
                    }
                    layout.setText(font, newResult);
            }

            if( layout.width > labelWidth ) {
                if (newResult2 == null) {
                    newText2 = "";
                } else {
                    newText2  = new String(newResult2);
                }
            }
            else{
                newText2  = new String(newResult);
            }
            layout.setText(font, newText2);


            //now we want spaces to "spread" along string
            String newResult3 = new String(newText2);
            int count3 = 50;
            int sp2 = 1;
            char c = 'd';
            char c0;
            // Second pass: walks the characters and doubles the first sp2 gaps, where a gap is a
            // space preceded by a non-space. sp2 rises each round, for at most 50 rounds, and each
            // version that still fits replaces newText2.
            while( layout.width <= labelWidth ){
                if( count3-- <= 0 ) break;
                sp2++;
                newResult = "";
                int x=0;
                for( int k=0;k<newResult3.length();k++ ){
                    c0 = c;
                    c = newResult3.charAt(k);
                    newResult += c;
                    if( c == ' ' ){
                        if( c0 != ' ' ){
                            if( x < sp2 ) {
                                newResult += c;
                                x++;
                            }
                        }
                     }
                }
                layout.setText(font, newResult);
                if( layout.width <= labelWidth ){
                    newText2 = new String(newResult);   //We have the text
                }
            }


                    layout.setText(font, newText2);
                    finalText += newText2.trim() + "\r\n";

                    // The next line begins with the word handed back above.
                    start = i;

                    result = "";
                }

        newText += finalText+"\r\n";
        // Takes the tail of the accumulated text, as long as the paragraph's last line, and turns
        // its double spaces into single ones so the closing line is not stretched. replace()
        // changes every occurrence of that tail in newText.
        String last = newText.substring(Math.max(0, newText.length()-newText2.length()));
        String newLast = last.replace( "  ", " " );
        newText = newText.replace( last, newLast );
        } //for each paragraph
        // Trimming drops the CRLF appended after the final paragraph.
        newText = newText.trim();
        //save the changes
        label.setText(newText);
    }
}
