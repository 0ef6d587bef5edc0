// Stand-in for PictureSelector 2.x (com.luck.picture.lib.engine.ImageEngine): the image loader handed to
// the selector. The system picker used here draws its own thumbnails, so the engine declares nothing.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
