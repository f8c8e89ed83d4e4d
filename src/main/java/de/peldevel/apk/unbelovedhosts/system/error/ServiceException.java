/*
 * Checked exception that carries an optional message and no other state.
 */
package de.peldevel.apk.unbelovedhosts.system.error;

public class ServiceException extends Exception {

  public ServiceException() {
  }

  // Constructors
  public ServiceException(String message) {
    super(message);
  }
  
}
