/*
 * Registers a braces-matcher factory for the text/x-sas MIME type at position 50.
 */
package org.jalnezo.saside.editor.feature;

import org.netbeans.api.editor.mimelookup.MimeRegistration;
import org.netbeans.spi.editor.bracesmatching.BracesMatcher;
import org.netbeans.spi.editor.bracesmatching.BracesMatcherFactory;
import org.netbeans.spi.editor.bracesmatching.MatcherContext;

@MimeRegistration(mimeType = "text/x-sas", service = BracesMatcherFactory.class, position = 50)
public class SASBracesMatcherFactory implements BracesMatcherFactory {

	@Override
	public BracesMatcher createMatcher(MatcherContext context) {
		// Each request gets its own matcher bound to the given context.
		return new SASBracesMatcher(context);
	}

}
