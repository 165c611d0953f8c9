/*
 * Value object for one question: question text, description, an int icon value and button text,
 * all fixed at construction and read back unchanged through getters.
 */
package com.velridex.bupa.core.personal_data;

public class PersonalInfoQuestions {
    private String questionText;
    private String descriptionText;
    private int icon;
    private String buttonText;

    public PersonalInfoQuestions(String questionText, String descriptionText, int icon, String buttonText) {
        this.questionText = questionText;
        this.descriptionText = descriptionText;
        this.icon = icon;
        this.buttonText = buttonText;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public int getIcon() {
        return icon;
    }

    public String getButtonText() {
        return buttonText;
    }


}
