/*
 * Plain bean holding a subject string and an integer resource id, each with its own setter and
 * getter.
 */
package com.pritano.droid.post;

public class SubjectModel {
  private String subject;
  private int resourceId;

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubjectResourceID(int id) {
    resourceId = id;
  }

  public int getSubjectReosurceId() {
    return resourceId;
  }
}
