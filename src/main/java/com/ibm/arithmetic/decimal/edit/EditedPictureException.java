package com.ibm.arithmetic.decimal.edit;

/**
 * Exception for all Edited Picture Strings (ex. {@code "#####.##"}) which are improperly formatted.
 */
public class EditedPictureException
extends Exception {
    EditedPictureException(String msg) {
        super(msg);
    }

    /*------------------------------------------------------------*/
    public static final String COPYRIGHT = "© Copyright IBM Corp. 2024";
    private static final long serialVersionUID = 8243300918173597504L;
}
