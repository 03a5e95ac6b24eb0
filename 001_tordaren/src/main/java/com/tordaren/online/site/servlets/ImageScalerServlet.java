/*
 * Serves a resized, optionally cropped JPEG read from a fixed image root, with all choices taken
 * from the request. doGet splits the path into width, height, an optional crop segment and the
 * image path, and clamps the sizes. It checks that the file stays under the root, exists and has a
 * JPEG extension, then reads the encodeQuality and renderHint parameters. It hands off to the
 * file-based cropResizeImage or resizeImage. These decode the image, draw it scaled onto a new RGB
 * canvas and encode it straight to the response stream; the URL-based variants do the same from a
 * URL.
 */
package com.tordaren.online.site.servlets;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Servlet to rescale images from original on fly.
 * The request path carries the target width and height, optionally a crop segment
 * (x-y-offset_x-offset_y), followed by the path of a jpg image under FEARNET_IMAGE_FILE_ROOT.
 * The scaled (and optionally cropped) image is written to the response as a jpg.
 */
public class ImageScalerServlet extends HttpServlet
{
    private static Log log = LogFactory.getLog(ImageScalerServlet.class);
    
    /**
     * The protocol (http) used
     */
    private static final String HTTP_PROTOCOL = "http://";
    /**
     * The base directory for EOL images.
     */
    private static final String EOL_IMAGE_FILE_ROOT = "/www/www.site-a.example/images/";
    /**
     * The Fearnet domain.
     */
    private static final String FEARNET_DOMAIN = "site-b.example";
    /**
     * The base directory for Fearnet images.
     */
    private static final String FEARNET_IMAGE_FILE_ROOT = "/www/www.site-b.example/siteImages/";
    
    /**
     * Default width to scale to if a width is not given in the URI.
     */
    private static final int DEFAULT_WIDTH = 66;
    /**
     * Default height to scale to if a height is not given in the URI.
     */
    private static final int DEFAULT_HEIGHT = 66;
    /**
     * Largest width or height served; a larger one reverts to the default size.
     */
    private static final int MAX_SIZE = 2000;
    /**
     * Default value used for the encoding quality if one is not specified. Since we're saving
     * jpg, this number is > 0 and < 1. The larger the number, the better the quality.
     */
    private static final float DEFAULT_ENCODE_QUALITY = 0.9f;
    
    /**
     * Connection timeout in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 3000; // milliseconds
    
    /**
     * POST requests are handled the same way as GET.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // POST reuses the GET logic, so the request method makes no difference to the output.
        doGet(request, response);
    }

    /**
     * Process the request: parse size and crop values from the path and write the scaled image.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // Defaults hold unless the path supplies valid values; the crop values stay zero when no
        // crop segment is parsed.
        int width = DEFAULT_WIDTH;
        int height = DEFAULT_HEIGHT;
        int x_coordinate = 0;
        int y_coordinate = 0;
        int x_offset = 0;
        int y_offset = 0;
        float encodeHint = DEFAULT_ENCODE_QUALITY;
        boolean requireCrop = false;
        
        //Extract the params from the URL
        StringBuffer urlBuff = request.getRequestURL();
        URL url = new URL(urlBuff.toString());
        String host = url.getHost();
       
        // The leading slash makes element 0 empty and element 1 the servlet's own segment. So
        // /resize/200/150/photos/a.jpg gives width 200 at index 2, height 150 at index 3, and the
        // image path from index 4.
        String[] uriArray = url.getPath().split("/");
                
       
        try
        {
        	
        	// A non-numeric or absent width keeps the default; both cases are only logged and the
        	// request carries on.
        	width = Integer.parseInt(uriArray[2]);
        }
        catch (NumberFormatException nfe)
        {
            log.error("Width " + uriArray[2] + " is an invalid size; reverting to default size " + width);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            log.error("No width in the path; reverting to default size " + width);
        }

        try
        {
        	
        	height = Integer.parseInt(uriArray[3]);
        }
        catch (NumberFormatException nfe)
        {
          log.error("Height " + uriArray[3] + " is an invalid size; reverting to default size " + height);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            log.error("No height in the path; reverting to default size " + height);
        }

        // Range clamping runs after parsing, so negative, zero and oversized values all end up at
        // 66. For example, a width of 2500 becomes 66, not 2000.
        if (width <= 0 || width > MAX_SIZE)
        {
            log.error("Width " + width + " is out of range; reverting to default size " + DEFAULT_WIDTH);
            width = DEFAULT_WIDTH;
        }
        if (height <= 0 || height > MAX_SIZE)
        {
            log.error("Height " + height + " is out of range; reverting to default size " + DEFAULT_HEIGHT);
            height = DEFAULT_HEIGHT;
        }
        
        // the coordi String is like 242-148-892-332 (x-y-offset_x-offset_y)
        if(uriArray != null && uriArray.length > 5
        		&& uriArray[4].indexOf("-") != -1) {
        	// A crop segment is recognised only when index 4 contains a dash and at least one more
        	// segment follows for the image. It must split into exactly four parts; otherwise it
        	// is treated as part of the image path.
        	String[] x_y_coor = uriArray[4].split("-");
        	if (x_y_coor != null && x_y_coor.length == 4) {
        		requireCrop = true;
        		try
                {
                	
                	// The first two parts are the top-left corner of the crop. If either is not a
                	// number, the crop is dropped and the segment falls back into the image path.
                	x_coordinate = Integer.parseInt(x_y_coor[0]);
                }
                catch (NumberFormatException nfe)
                {
                	requireCrop = false;
                    log.error("X Coordinate " + x_y_coor[0] + " is an invalid size; reverting to default size " + x_coordinate);
                }

                try
                {
                	
                	y_coordinate = Integer.parseInt(x_y_coor[1]);
                }
                catch (NumberFormatException nfe)
                {
                	requireCrop = false;
                  log.error("Y Coordinate " + x_y_coor[1] + " is an invalid size; reverting to default size " + y_coordinate);
                }
                
                try
                {
                	
                	// The third and fourth parts are the crop's width and height as passed to
                	// getSubimage, not end coordinates: 10-20-300-200 takes a 300 by 200 region
                	// starting at (10, 20). A bad value falls back to the target width or height,
                	// and the crop is kept.
                	x_offset = Integer.parseInt(x_y_coor[2]);
                }
                catch (NumberFormatException nfe)
                {                 
                  log.error("X offset " + x_y_coor[2] + " is an invalid size; use width as default size " + width);
                  x_offset = width;
                }
        		
        		try
                {
                	
                	y_offset = Integer.parseInt(x_y_coor[3]);
                }
                catch (NumberFormatException nfe)
                {
                  log.error("Y offset " + x_y_coor[3] + " is an invalid size; use height as default size " + height);
                  y_offset = height;
                }
        	}
        }
                
        StringBuffer imgURLBuffer = new StringBuffer();
        // Rebuilds the image path from index 4 on, stepping over an accepted crop segment:
        // /resize/200/150/10-20-300-200/photos/a.jpg yields /photos/a.jpg. With nothing past index
        // 3 the path is empty and resolves to the root itself, which the root check refuses.
        for (int i = 4; i < uriArray.length; i++)
        {
        // Advancing i inside the loop body means index 4 is never appended, while index 5 still
        // is.
        if(i ==4 && requireCrop)
        	i++;
            imgURLBuffer.append("/");
            imgURLBuffer.append(uriArray[i]);
        }
        String imgString = imgURLBuffer.toString();

        // refuse paths pointing back at the resize servlet to avoid circular references
        if(imgString.contains("/resize/"))
        {
        	log.warn("URL contains a link to /resize/. It's a potential circular ref so I'm going to abort.");
        	// A path that itself contains /resize/ is answered with 404 before any file access.
        	response.sendError(HttpServletResponse.SC_NOT_FOUND);
        	response.flushBuffer();
        	return;
        }
        
      
        log.debug("##################" + imgString);
        
        // Relative segments such as .. are resolved by the canonical check that follows, so a path
        // that climbs out of the root gets 404 before the existence test.
        File imgFile = new File(FEARNET_IMAGE_FILE_ROOT + imgString) ;
        if(!isUnderImageRoot(imgFile)){
        	log.error("Image path " + imgString + " resolves outside of " + FEARNET_IMAGE_FILE_ROOT);
        	response.sendError(HttpServletResponse.SC_NOT_FOUND);
        	response.flushBuffer();
        	return;
        }
        // A missing file is answered with 404 and logged with the full path.
        if(!imgFile.exists()){
        	log.error("Couldn't find image file at " + imgFile.getPath());
        	response.sendError(HttpServletResponse.SC_NOT_FOUND);
        	response.flushBuffer();
        	return;
        }
        //check that it's a jpg
        int extensionIdx = imgString.lastIndexOf(".");
        // Takes everything from the last dot, so a.jpg gives .jpg and a name with no dot gives an
        // empty extension. Only the four listed spellings pass, so .Jpg or .jpe gets 404.
        String fileExt = extensionIdx >= 0 ? imgString.substring(extensionIdx) : "";
        if(!(fileExt.equals(".jpg") || fileExt.equals(".JPG") || fileExt.equals(".JPEG") || fileExt.equals(".jpeg"))){
        	log.error("The extension " + fileExt + " for " + imgString + " is not a jpg.");
        	response.sendError(HttpServletResponse.SC_NOT_FOUND);
        	response.flushBuffer();
        	return;
        }
        //check if encodeQuality is set
        if (request.getParameter("encodeQuality") != null)
        {
        	try {
        		// Any value Float.parseFloat accepts replaces 0.9 and is handed to the encoder as
        		// given; a parse failure keeps the default and only logs a warning.
        		encodeHint = Float.parseFloat(request.getParameter("encodeQuality"));
        	} catch (Exception e) {
        		log.warn("Bad encodeQuality param passed. Sticking with default");
        	}
        }
        
        String renderHint = request.getParameter("renderHint");
        Object rh = null;
        
        // Missing or bicubic selects bicubic and bilinear selects bilinear; any other value,
        // including a misspelling, falls back to nearest neighbour.
        if (renderHint == null) {
        	rh = RenderingHints.VALUE_INTERPOLATION_BICUBIC;
        } else if (renderHint.equals("bicubic")) {
        	rh = RenderingHints.VALUE_INTERPOLATION_BICUBIC;
        } else if (renderHint.equals("bilinear")) {
        	rh = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
        } else {
        	rh = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        }
        
        try
        {
        // Only a fully parsed crop goes through cropResizeImage. A RasterFormatException from
        // getSubimage, when the region reaches past the image edge, propagates out of doGet to the
        // container.
        if(requireCrop)
        	cropResizeImage(imgFile, width, height, x_coordinate,y_coordinate, x_offset,y_offset, encodeHint, rh, response.getOutputStream());
        else
        	resizeImage(imgFile, width, height, encodeHint, rh, response.getOutputStream());
        }
        catch (InterruptedException ie)
        {
          // An interrupted MediaTracker wait surfaces as a ServletException carrying the
          // interruption's message.
          throw new ServletException(ie.getMessage());
        }
    }
    
    /**
     * Checks that the resolved image file lies inside FEARNET_IMAGE_FILE_ROOT.
     */
    private static boolean isUnderImageRoot(File imgFile) throws IOException
    {
        // Canonical paths resolve .. and symbolic links on both sides before the comparison. The
        // separator is appended so that a sibling directory whose name merely starts with the
        // root's name does not pass. The root directory itself fails too, since its path lacks the
        // trailing separator.
        String rootPath = new File(FEARNET_IMAGE_FILE_ROOT).getCanonicalPath();
        String filePath = imgFile.getCanonicalPath();
        String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        return filePath.startsWith(rootPrefix);
    }

    /**
     * Reads the whole JPEG from the URL and cuts the region whose top-left is (x_coordinate,
     * y_coordinate) and whose size is x_offset by y_offset. It then stretches that region onto a
     * width by height RGB canvas and encodes the result to output at encodeQuality.
     */
    public void cropResizeImage(URL url, 
    							int width, 
    							int height,
    							int x_coordinate,
    							int y_coordinate, 
    							int x_offset,
    							int y_offset, 
    							float encodeQuality, 
    							Object renderHint, 
    							OutputStream output) 
    																										throws 	InterruptedException, 
    																																																	IOException {

        InputStream in = url.openStream();
        BufferedImage oriBuffImg;
        try {
            JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(in);
            // The stream is closed in finally even when decoding fails, and the decoded image no
            // longer needs it.
            oriBuffImg = decoder.decodeAsBufferedImage();
        } finally {
            in.close();
        }
        
        // The subimage shares pixel data with the decoded image rather than copying it; a region
        // past the image edge throws RasterFormatException.
        BufferedImage cropBuffImg = oriBuffImg.getSubimage(x_coordinate, y_coordinate, x_offset, y_offset);
        
        java.awt.Image cropImg = cropBuffImg.getScaledInstance(cropBuffImg.getWidth(),
        		cropBuffImg.getHeight(), Image.SCALE_SMOOTH);

        BufferedImage resizeBuffImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2D = resizeBuffImg.createGraphics();
        
        // MediaTracker blocks until the tracked image finishes loading, and throws
        // InterruptedException if the thread is interrupted while waiting.
        MediaTracker mediaTracker = new MediaTracker(new Container());
        mediaTracker.addImage(cropImg, 0);
        mediaTracker.waitForID(0);
        
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
    	        renderHint);
       
        // drawImage scales the crop to exactly width by height, so the aspect ratio is not
        // preserved. A 300 by 200 crop drawn at 200 by 150 shrinks by 2/3 horizontally and 3/4
        // vertically.
        graphics2D.drawImage(cropBuffImg, 0, 0, width, height, null);    
        graphics2D.dispose();
        
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(output);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(resizeBuffImg);
        // The false argument leaves the quantization tables unforced to the baseline range while
        // scaling them by the quality.
        param.setQuality(encodeQuality, false);
        encoder.setJPEGEncodeParam(param);
        encoder.encode(resizeBuffImg);

        log.info("Generating a new cropped and resized image at " + width + " x " + height);
    }

    /**
     * This method scales the image to the requested sizes and writes it to the output stream.
     */
    private void resizeImage(URL url, 
    						 int width, 
    						 int height, 
    						 float encodeQuality,
    						 Object renderHint,
    						 OutputStream output) throws InterruptedException, IOException {
        // Toolkit loads the image asynchronously, so the MediaTracker wait below is what ensures
        // the pixels are available before drawImage.
        Image originalImg = Toolkit.getDefaultToolkit().getImage(url);
        BufferedImage thumbImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2D = thumbImage.createGraphics();

        MediaTracker mediaTracker = new MediaTracker(new Container());
        mediaTracker.addImage(originalImg, 0);
        mediaTracker.waitForID(0);
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
        		renderHint);
        
        // The whole source is stretched onto the width by height canvas.
        graphics2D.drawImage(originalImg, 0, 0, width, height, null);
        
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(output);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(thumbImage);
        param.setQuality(encodeQuality, false);
        encoder.setJPEGEncodeParam(param);
        encoder.encode(thumbImage);

        log.info("Generating a new resized image at " + width + " x " + height);
    }
    
    /**
     * Same steps as the URL variant, but reading the file that doGet has already checked. The
     * stream is closed in finally whether decoding, cropping or encoding fails, and the log line
     * is reached only on success.
     */
    public void cropResizeImage(File file, 
			 					int width, 
			 					int height,
			 					int x_coordinate,
			 					int y_coordinate,
			 					int x_offset,
			 					int y_offset,
			 					float encodeQuality,
			 					Object renderHint,
								OutputStream output)  throws InterruptedException, IOException
    {
    	InputStream fis = new FileInputStream(file);
    	try {
    		JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(fis);
    		BufferedImage oriBuffImg = decoder.decodeAsBufferedImage();
    		BufferedImage cropBuffImg = oriBuffImg.getSubimage(x_coordinate, y_coordinate, x_offset, y_offset);
    		java.awt.Image cropImg = cropBuffImg.getScaledInstance(cropBuffImg.getWidth(), cropBuffImg.getHeight(), Image.SCALE_SMOOTH);
    		BufferedImage resizeBuffImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    		Graphics2D graphics2D = resizeBuffImg.createGraphics();
    		MediaTracker mediaTracker = new MediaTracker(new Container());
    		mediaTracker.addImage(cropImg, 0);
    		mediaTracker.waitForID(0);
    		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, renderHint);	       
    		graphics2D.drawImage(cropBuffImg, 0, 0, width, height, null);    
    		graphics2D.dispose();
        
    		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(output);
    		JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(resizeBuffImg);
    		param.setQuality(encodeQuality, false);
    		encoder.setJPEGEncodeParam(param);
    		encoder.encode(resizeBuffImg);
    	} finally {
    		fis.close();
    	}
        log.info("Generating a new cropped and resized image at " + width + " x " + height);
    	
    }
    
    /**
     * Decodes the file, draws it stretched to width by height on an RGB canvas with the chosen
     * interpolation, and encodes it to output at encodeQuality. For example, a 1024 by 768 source
     * served at 66 by 66 loses its 4:3 shape.
     */
    private void resizeImage(File file, 
			 				 int width, 
			 				 int height, 
			 				 float encodeQuality,
			 				 Object renderHint,
			 				 OutputStream output) throws InterruptedException, IOException  
    {
    	
    	InputStream fis = new FileInputStream(file);
    	try {
    	JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(fis);
    	BufferedImage oriBuffImg = decoder.decodeAsBufferedImage();
   
        BufferedImage thumbImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2D = thumbImage.createGraphics();

        MediaTracker mediaTracker = new MediaTracker(new Container());
        mediaTracker.addImage(oriBuffImg, 0);
        mediaTracker.waitForID(0);
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
        		renderHint);
        
        graphics2D.drawImage(oriBuffImg, 0, 0, width, height, null);
        
        
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(output);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(thumbImage);
        param.setQuality(encodeQuality, false);
        encoder.setJPEGEncodeParam(param);
        encoder.encode(thumbImage);
        
    	}finally {
    		fis.close();
    	}

        // The logged absolute path includes the image root.
        log.info("Generating a new resized image using FILE "  + file.getAbsolutePath() + "  at " + width + " x " + height);
    	
    	
    }
}
