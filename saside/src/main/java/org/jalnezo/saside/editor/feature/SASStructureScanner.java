/*
 * Supplies the NetBeans editor with a navigator structure and code folds for SAS source, both read
 * from the ANTLR parse tree held in a SASParserResult. scan wraps the whole program in one
 * structure item. folds walks the tree recursively: getProgramRanges adds a range for each macro,
 * do, data and proc step, and the per-step helpers descend into nested programs and do blocks by
 * calling back into getProgramRanges. Both entry points cast the result and the tree, so they
 * expect the SAS parser's result type and a tree rooted at the program rule.
 */
package org.jalnezo.saside.editor.feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.editor.parser.SASParser;
import org.jalnezo.saside.editor.parser.SASParserResult;
import org.netbeans.modules.csl.api.OffsetRange;
import org.netbeans.modules.csl.api.StructureItem;
import org.netbeans.modules.csl.api.StructureScanner;
import org.netbeans.modules.csl.spi.ParserResult;

/**
 * Structure analysis code
 *
 */
public class SASStructureScanner implements StructureScanner {
    
    /**
     * Returns a list of SASStructureItem objects (the program item)
     * @param info ParserResult
     * @return StructureItem
     */
    @Override
    public List<? extends StructureItem> scan(ParserResult info) {
        // Returns a one-element list holding the whole program as a single item, built from the
        // snapshot and the root program context.
        SASParserResult result = (SASParserResult) info;        
        List<SASStructureItem> items = new ArrayList<>();
                
        SASParser.ProgramContext programContext = (SASParser.ProgramContext) result.getSASParseTree();        
        items.add(new SASStructureItem(result.getSnapshot(), programContext));

        return items;

    }
        
    /**
     * Returns the foldable code blocks
     * @param info
     * @return Collection of all folds
     */
    @Override
    public Map<String, List<OffsetRange>> folds(ParserResult info) {
        SASParserResult result = (SASParserResult) info;
       
        // All folds go under the single key "codeblocks". The list is flat, so each nested block
        // appears as its own range after the range of the block that encloses it.
        Map<String, List<OffsetRange>> folds = new HashMap<>();
        List<OffsetRange> ranges = new ArrayList<>();
        SASParser.ProgramContext programContext = (SASParser.ProgramContext) result.getSASParseTree();            
        ranges.addAll(getProgramRanges(programContext));
        folds.put("codeblocks", ranges);
        
        return folds;        
    }
   
    /**
     * Returns a configuration object with details of items which should be displayed
     * @return StructureScanner.Configuration
     */
    @Override
    public StructureScanner.Configuration getConfiguration() {
        // Enables sorting and disables filtering of the structure items in the navigator.
        return new StructureScanner.Configuration(true, false);
    }
    
    /**
     * From program, get a collection of ranges
     * @param programContext
     * @return Collection of folds
     */
    private List<OffsetRange> getProgramRanges(SASParser.ProgramContext programContext) {
        // Ranges are grouped by kind rather than by position in the text: first all macro steps,
        // then do, data and proc steps. Each outer range is followed directly by the ranges found
        // inside it. A range runs from the start index of the step's first token to the stop index
        // of its last token, which ANTLR gives inclusive; a step covering characters 0 to 41 gives
        // the range 0..41.
        List<OffsetRange> ranges = new ArrayList<>();         
        try{
            List<SASParser.MacrostepContext> macrosteps = programContext.macrostep();      
            for (SASParser.MacrostepContext macrostep : macrosteps)
            {
                ranges.add(new OffsetRange(macrostep.start.getStartIndex(), macrostep.stop.getStopIndex()));
                ranges.addAll(getMacrostepRanges(macrostep));
            }
            
            List<SASParser.DostepContext> dosteps = programContext.dostep();
            for (SASParser.DostepContext dostep : dosteps)
            {
                ranges.add(new OffsetRange(dostep.start.getStartIndex(), dostep.stop.getStopIndex()));
                ranges.addAll(getDostepRanges(dostep));
            }
            
            List<SASParser.DatastepContext> datasteps = programContext.datastep();
            for (SASParser.DatastepContext datastep : datasteps) 
            {
                ranges.add(new OffsetRange(datastep.start.getStartIndex(), datastep.stop.getStopIndex()));
                ranges.addAll(getDatastepRanges(datastep));
            }
            
            List<SASParser.ProcstepContext> procsteps = programContext.procstep();
            for (SASParser.ProcstepContext procstep : procsteps) 
            {
                ranges.add(new OffsetRange(procstep.start.getStartIndex(), procstep.stop.getStopIndex()));
                ranges.addAll(getProcstepRanges(procstep));
            }
                               
        }catch (Exception ex){
            // Any exception ends the walk of this program level, such as one raised by a step
            // whose start or stop token is missing. The ranges collected so far are still
            // returned. Nested levels reached through getProgramRanges catch their own exceptions,
            // so a failure inside one step's body does not stop its siblings at the outer level.
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        
        return ranges;
    }

    /**
     * From macrostep, get a collection of ranges
     * @param macrostepContext
     * @return Collection of folds
     */
    private List<OffsetRange> getMacrostepRanges(SASParser.MacrostepContext macrostepContext) {
        // A macro body is a full program, so folding recurses through getProgramRanges, and the
        // recursion depth follows the nesting in the source.
        SASParser.ProgramContext programContext = macrostepContext.program();
        return getProgramRanges(programContext);        
    }
    
    /**
     * From dostep, get a collection of ranges
     * @param dostepContext
     * @return Collection of folds
     */
    private List<OffsetRange> getDostepRanges(SASParser.DostepContext dostepContext) {
        // A do block's body is also a program, so it may itself hold macro, do, data and proc
        // steps.
        SASParser.ProgramContext programContext = dostepContext.program();
        return getProgramRanges(programContext);
    }
    
    /**
     * From dataStep, get a collection of ranges
     * @param datastepContext
     * @return Collection of folds
     */
    private List<OffsetRange> getDatastepRanges(SASParser.DatastepContext datastepContext) {
        // Data steps fold only their direct do blocks. Each do block adds its own range and then
        // everything inside its body; an exception here propagates to the enclosing
        // getProgramRanges.
        List<OffsetRange> ranges = new ArrayList<>();
        List<SASParser.DostepContext> dosteps = datastepContext.dostep();
        for (SASParser.DostepContext dostep : dosteps)
        {
            ranges.add(new OffsetRange(dostep.start.getStartIndex(), dostep.stop.getStopIndex()));
            ranges.addAll(getDostepRanges(dostep));
        }
        return ranges;
    }
    
    /**
     * From procStep, get a collection of ranges
     * @param procstepContext
     * @return Collection of folds
     */
    private List<OffsetRange> getProcstepRanges(SASParser.ProcstepContext procstepContext) {
        // Same walk as for data steps: proc steps contribute only their do blocks and whatever
        // those contain.
        List<OffsetRange> ranges = new ArrayList<>();
        List<SASParser.DostepContext> dosteps = procstepContext.dostep();
        for (SASParser.DostepContext dostep : dosteps)
        {
            ranges.add(new OffsetRange(dostep.start.getStartIndex(), dostep.stop.getStopIndex()));
            ranges.addAll(getDostepRanges(dostep));
        }
        return ranges;
    }
}
