/*
 * Offers rename, copy, move and delete for a SASProject and hands each one to the NetBeans default
 * project operations. getSupportedActions lists the four commands, isActionEnabled reports each as
 * enabled and throws for any other command, and invokeAction runs the matching default operation
 * on the project stored at construction.
 */
package org.jalnezo.saside.projecttype;

import org.netbeans.spi.project.ActionProvider;
import org.netbeans.spi.project.ui.support.DefaultProjectOperations;
import org.openide.util.Lookup;

class SASActionProvider implements ActionProvider {
    
    // Definition of actions supported by this project
    private final String[] supported = new String[]{            
        ActionProvider.COMMAND_RENAME,
        ActionProvider.COMMAND_COPY,
        ActionProvider.COMMAND_MOVE,
        ActionProvider.COMMAND_DELETE        
    };
    
    private final SASProject project;
    
    SASActionProvider(SASProject project) {
        this.project = project;
    }
    
    @Override
    public String[] getSupportedActions() {
        // The same array instance is returned on every call.
        return supported;
    }
    
    @Override
    public void invokeAction(String command, Lookup context)
    throws IllegalArgumentException {
        
        // The constant is the receiver here, so a null or unknown command matches no branch and
        // does nothing.
        if (ActionProvider.COMMAND_DELETE.equals(command)) {            
            DefaultProjectOperations.performDefaultDeleteOperation(project);
        }
        
        if (ActionProvider.COMMAND_COPY.equals(command)) {            
            DefaultProjectOperations.performDefaultCopyOperation(project);
        }
        
        if (ActionProvider.COMMAND_MOVE.equals(command)) {            
            DefaultProjectOperations.performDefaultMoveOperation(project);
            
        }
        
        if (ActionProvider.COMMAND_RENAME.equals(command)) {            
            DefaultProjectOperations.performDefaultRenameOperation(project, null);
        }            
    }
    
    @Override
    public boolean isActionEnabled(String command, Lookup context)
    throws IllegalArgumentException {
        
        // Here the command is the receiver, so a null command throws NullPointerException rather
        // than IllegalArgumentException.
        if (command.equals(ActionProvider.COMMAND_RENAME)) {         
            
            return true;
        }
        
        if (command.equals(ActionProvider.COMMAND_COPY)) {          
            
            return true;
        }
        
        if (command.equals(ActionProvider.COMMAND_MOVE)) {          
            
            return true;
        }
        
        if (command.equals(ActionProvider.COMMAND_DELETE)) {         
            
            return true;
        }
        
        // The exception message is the rejected command string.
        throw new IllegalArgumentException(command);
    }
    
}
