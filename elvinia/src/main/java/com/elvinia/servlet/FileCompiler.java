/*
 * Serves files from the web application's own directory over HTTP, and refuses anything that
 * resolves outside the application root or into its WEB-INF or META-INF folders. service maps the
 * request URI to a real path, checks it with isServableFile, then streams the file through
 * addFile. A request naming all.js instead joins every matching file of that directory into one
 * response. init must run first, since it fills the context and extension fields that service
 * reads.
 */
package com.elvinia.servlet;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileCompiler extends HttpServlet {
    
    private static final long serialVersionUID = -6895001037403713052L;
    
    private String extension;
    
    private ServletContext servletContext;
    private String contextName;

    public void init( ServletConfig servletConfig ) {
        servletContext = servletConfig.getServletContext();
        contextName = servletContext.getServletContextName();
        // This suffix is only used to filter files for all.js requests.
        extension = servletConfig.getInitParameter("extension");
    }
    
    public void service( HttpServletRequest request, HttpServletResponse response ) {
        // Drops the first contextName.length()+1 characters, so with a context name "app" the URI
        // "/app/js/x.js" becomes "/js/x.js".
        String filename = request.getRequestURI().substring(contextName.length()+1);
        File file = new File(servletContext.getRealPath(filename));
        try {
            if (!isServableFile(file)) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            ServletOutputStream outputStream = response.getOutputStream();
            
            // A request for all.js in an existing directory sends every file in it whose name ends
            // with the configured extension, one after another, in listFiles order, which is not
            // sorted.
            if (file.getName().equals("all.js") && file.getParentFile().isDirectory()) {
                File[] files = file.getParentFile().listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(extension);
                    }
                });
                for (File f : files) {
                    addFile(f, outputStream);
                }
            } else {
                addFile(file, outputStream);
            }
            
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A file that is missing when it is opened ends as a 404 status; other I/O errors are
            // only printed.
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private boolean isServableFile( File file ) throws IOException {
        // getRealPath gives null when the application has no directory on disk, and then nothing
        // is served.
        String rootPath = servletContext.getRealPath("/");
        if (rootPath == null) {
            return false;
        }
        File root = new File(rootPath).getCanonicalFile();
        File child = null;
        // Walks up from the canonical target, so ".." and symbolic links are resolved before the
        // check, while child trails one step below f. For root/WEB-INF/web.xml the walk reaches
        // root with child WEB-INF and returns false.
        for (File f = file.getCanonicalFile(); f != null; child = f, f = f.getParentFile()) {
            if (f.equals(root)) {
                // child is null only when the target is the root itself.
                return child == null
                        || !(child.getName().equalsIgnoreCase("WEB-INF") || child.getName().equalsIgnoreCase("META-INF"));
            }
        }
        return false;
    }
    
    private boolean isCached( HttpServletRequest request ) {
        if (request.getHeader("If-Modified-Since") == null && request.getHeader("If-None-Match") == null) {
            return false;
        }
        return true;
    }
    
    /**
     * Copies in 4096-byte chunks and closes only the input stream, so the caller can append
     * several files to the same output.
     */
    private void addFile( File file, OutputStream out ) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            int read = 0;
            byte[] buf = new byte[4096];
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
        } finally {
            in.close();
        }
    }

}
