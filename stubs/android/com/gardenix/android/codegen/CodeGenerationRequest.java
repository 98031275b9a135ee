// Stand-in for the block editor library's code generation request (the app's customised copy is not
// part of the first commit). The app generates no code (its callback hook returns null), so only
// the callback type it names is here.
package com.gardenix.android.codegen;

public class CodeGenerationRequest {

    /**
     * Named by AbstractBlocklyActivity.getCodeGenerationCallback(); nothing calls it.
     */
    public interface CodeGeneratorCallback {
    }
}
