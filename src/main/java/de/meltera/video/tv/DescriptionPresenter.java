/*
 * Fills the text area of a details overview row from a ContentItem: name as title, date as
 * subtitle and description as body; a null item leaves all three untouched.
 */
package de.meltera.video.tv;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import de.meltera.video.api.model.ContentItem;

public class DescriptionPresenter extends AbstractDetailsDescriptionPresenter {

	@Override
	protected void onBindDescription(ViewHolder viewHolder, Object item) {
		ContentItem video = (ContentItem) item;

           if (video != null) {
               viewHolder.getTitle().setText(video.getName());
               viewHolder.getSubtitle().setText(video.getDate());
               viewHolder.getBody().setText(video.getDescription());
           }
	}

}
