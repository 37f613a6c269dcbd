/*
 * A quit dialog with a title, a thanks line, a features line, a banner image fitted into 400×200,
 * and Try, Exit and Cancel buttons. showDialog sets the texts, hides each button whose text is
 * null and shows the dialog on a stage. Button presses reach result, which forwards Try and Exit
 * to the registered ExitDialogListener; Cancel only closes. Clicking the banner also calls onTry.
 * Every style name used here, such as "dialog_exit" or "exit_try", must exist in the skin.
 */
package calnera.sdk.ads;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

public class ExitDialog extends Dialog
{
    protected Label thanksLabel;
    protected Cell<Label> thanksCell;
    protected Label featuresLabel;
    protected Cell<Label>  featuresCell;
    public Image image;
    protected Cell<Image>  imageCell;
    protected TextButton tryButton;
    protected TextButton exitButton;
    protected TextButton cancelButton;
    private ExitDialogListener listener;
    
    public ExitDialog(Skin skin)
    {
        super("Quit", skin, "dialog_exit");
        Table t = getContentTable();
        // Adding a String creates a Label using the skin's "exit_thanks" style.
        thanksCell = t.add("Thanks for Playing.", "exit_thanks").padTop(20);
        thanksLabel = thanksCell.getActor();
        t.row();
        featuresCell = t.add("Features: ", "exit_features").spaceTop(20).left();
        featuresLabel = featuresCell.getActor();
        t.row();
        image = new Image();
        image.setScaling(Scaling.fit);
        imageCell = t.add(image).size(400, 200).padBottom(10);
        tryButton = new TextButton("Try", skin, "exit_try");
        exitButton = new TextButton("Exit", skin, "exit_exit");
        cancelButton = new TextButton("Cancel", skin, "exit_cancel");
        
        // A banner click skips result, so the dialog stays open while onTry runs.
        image.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                if (listener != null)
                    listener.onTry();
            }
        });
        // The button itself is its result object, so result can tell the buttons apart by
        // identity.
        button(tryButton, tryButton);
        button(exitButton, exitButton);
        button(cancelButton, cancelButton);
    }

    public Dialog showDialog(Stage stage, String title, String thanks, String features, String tryText, String exitText, String cancelText)
    {
        getTitleLabel().setText(title);
        thanksLabel.setText(thanks);
        featuresLabel.setText(features);
        if (tryText == null)
            tryButton.setVisible(false);
        else
        {
            tryButton.setVisible(true);
            tryButton.setText(tryText);
        }
        if (exitText == null)
            exitButton.setVisible(false);
        else
        {
            exitButton.setVisible(true);
            exitButton.setText(exitText);
        }
        if (cancelText == null)
            cancelButton.setVisible(false);
        else
        {
            cancelButton.setVisible(true);
            cancelButton.setText(cancelText);
        }
        
        return show(stage);
    }

    public void setListener(ExitDialogListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * A libGDX Dialog hides after result unless cancel is called; Try calls cancel so the dialog
     * stays open, while Exit and Cancel let it close.
     */
    @Override
    protected void result(Object obj)
    {
        super.result(obj);
        if (obj == tryButton)
        {
            cancel();
            if (listener != null)
                listener.onTry();
        }
        else if (obj == exitButton)
        {
            if (listener != null)
                listener.onExit();
        }
    }

    /**
     * Receives the Try and Exit choices; AdStage implements it to open the ad's market page or
     * quit.
     */
    public interface ExitDialogListener
    {
        void onTry();
        void onExit();
    }
}
