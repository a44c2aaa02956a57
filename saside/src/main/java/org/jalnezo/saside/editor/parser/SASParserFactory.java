/*
 * Gives the parsing infrastructure a new SASLanguageParser on every createParser call and does not
 * use the snapshot collection passed in.
 */
package org.jalnezo.saside.editor.parser;

import java.util.Collection;

import org.netbeans.modules.parsing.api.Snapshot;
import org.netbeans.modules.parsing.spi.Parser;
import org.netbeans.modules.parsing.spi.ParserFactory;

public class SASParserFactory extends ParserFactory {
    @Override
    public Parser createParser(Collection<Snapshot> snapshots) {
        return new SASLanguageParser();
    }
}
