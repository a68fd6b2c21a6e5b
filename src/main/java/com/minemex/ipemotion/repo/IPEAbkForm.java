package com.minemex.ipemotion.repo;

import java.util.ArrayList;

/**
 * Describes one form as a list of controls plus its name and caption.
 */
public class IPEAbkForm {
    /**
     * Not initialized here, so it is null until the creator assigns a list.
     */
    public ArrayList<Control> controlList;//хранение элементов формы
    public String formName;//наименование параметра. TYPE=
    public String formCaption;//если заголовок круглой формы, то =соответствующий Control formCaption.
                             // Если заголовок прямоугольной формы, то = null

    public class Control {
        /**
         * Control is a non-static inner class and must be created through a form, e.g. form.new
         * Control().
         */
        public TYPE type;
        public int id;
        public boolean attr_Submit = false;
        public boolean attr_Cancel = false;
        public boolean attr_ReadOnly;
        public boolean attr_Password;
        public boolean attr_Numeric;//может ли ввод пользователя содержать только цифровые символы
        public int attr_MaxLen;//максимальная длина вводимой строки

        public String controlName;//например, NAME=AUTHENTICATION/> для круглой формы или null для прямоугольной формы
        public String[] options;//для selektion list. Например, OPTION="Pin:0000" и OPTION="PIN:12345678"
        /**
         * Zero-based position into options.
         */
        public int initialValue;//для selektion list. Выбранный пользователем по-умолчанию в списке пункт (0,1,2...n)
        public String controlCaption;//элемента. VALUE для Input, TEXT для CheckBox, OPTION для Button
        public boolean isButtonClickedByUser;
        public boolean isCheckedByUser;//выставлен в true, если пользователь сделал выбор в виде нажатия кнопки,
                                      // checkBox, выборе пункта из списка

        public String inputUserText;//текст, который ввел пользователь в поле Input
        /**
         * Zero-based, like initialValue.
         */
        public int selectedListItemPosByUser;//пункт списка, который выбрал пользователь (0, 1, 2... n)
    }
    public enum TYPE {
        Input,
        CheckBox,
        List,
        Button
    }
}
